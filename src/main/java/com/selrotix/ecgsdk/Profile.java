/*
 * Holds a user's profile fields, each with a fixed default value.
 */
package com.selrotix.ecgsdk;

public class Profile {
    public String name = "bob";
    public int height = 170;
    public int weight = 80;
    public boolean gender = false;
    public String dob = "1976-1-1";
}
