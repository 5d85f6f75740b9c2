/*
 * Stand-in for NeuroSky's AlgoSdk (not served): a user profile.
 */
package com.neurosky.AlgoSdk;

import java.util.Date;

public class NskAlgoProfile {
    public int userId;
    public String name;
    public int height;
    public int weight;
    public boolean gender;
    public Date dob;
}
