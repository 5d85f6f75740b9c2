/*
 * Keeps the latest value of each algorithm output in static fields, so the class and every
 * instance share one set of values. Instance setters write those statics through this, and getters
 * read them back. setR2r also keeps running interval counts and extremes, which grow across calls
 * until clear() resets them; within this class clear() is the only method that resets them.
 */
package com.pelvito.bbao.newsdk;

public class ECGAlgoIndex extends EcgEvent {
    public static Integer _systolic;          //血壓收縮
    public static Integer _diastolic;        //血壓舒張
    public static Integer _meanAp;           //MABP
    public static Integer _pulse;            //脈搏

    public static Integer _hr;
    public static Integer _robust_hr;
    public static Integer _mood;
    public static Integer _r2r;
    public static Integer _hrv;
    public static Integer _heartage;
    public static Integer _rdetected;
    public static Integer _smooth;
    public static Integer _stress;
    public static Integer _heartbeat;
    public static Integer _respiratory_rate;
    /**
     * Within this class only setR2r and clear() change these. They start at 0, and the minimum
     * starts at 9999 so the first interval below it replaces it.
     */
    public static Integer _r2r_2000 = 0;
    public static Integer _r2r_1200 = 0;
    public static Integer _r2r_max = 0;
    public static Integer _r2r_600 = 0;
    public static Integer _r2r_300 = 0;
    public static Integer _r2r_min = 9999;

    /**
     * Plain values go back to null so getters report them as unset. Counters go back to 0 and the
     * minimum to 9999 rather than null, because setR2r unboxes them to compare and increment.
     */
    public static void clear()
    {
        _hr = null;
        _robust_hr= null;
        _mood= null;
        _r2r= null;
        _hrv= null;
        _heartage= null;
        _rdetected= null;
        _smooth= null;
        _stress= null;
        _heartbeat= null;
        _respiratory_rate = null;
        _systolic = null;
        _diastolic = null;
        _meanAp = null;
        _pulse = null;
        _r2r_2000 = 0;
        _r2r_1200 = 0;
        _r2r_max = 0;
        _r2r_600 = 0;
        _r2r_300 = 0;
        _r2r_min = 9999;
    }

    /**
     * Plain values return null until set or after clear(); the interval counters and extremes
     * start as numbers, not null.
     */
    public Integer getDiastolic() {
        return _diastolic;
    }

    public Integer getHeartage() {
        return _heartage;
    }

    public Integer getHeartbeat() {
        return _heartbeat;
    }

    public Integer getHr() {
        return _hr;
    }

    public Integer getHrv() {
        return _hrv;
    }

    public Integer getMeanAp() {
        return _meanAp;
    }

    public Integer getMood() {
        return _mood;
    }

    public Integer getPulse() {
        return _pulse;
    }

    public Integer getR2r() {
        return _r2r;
    }

    public Integer getR2r1200() {
        return _r2r_1200;
    }

    public Integer getR2r2000() {
        return _r2r_2000;
    }

    public Integer getR2r300() {
        return _r2r_300;
    }

    public Integer getR2r600() {
        return _r2r_600;
    }

    public Integer getR2rMax() {
        return _r2r_max;
    }

    public Integer getR2rMin() {
        return _r2r_min;
    }

    public Integer getRdetected() {
        return _rdetected;
    }

    public Integer getRespiratory_rate() {
        return _respiratory_rate;
    }

    public Integer getRobust_hr() {
        return _robust_hr;
    }

    public Integer getSmooth() {
        return _smooth;
    }

    public Integer getStress() {
        return _stress;
    }

    public Integer getSystolic() {
        return _systolic;
    }

    /**
     * Although each setter is an instance method, it writes the shared static field, so a value
     * set through one instance is what every instance's getter returns.
     */
    public void setDiastolic(Integer _diastolic) {
        this._diastolic = _diastolic;
    }

    public void setHeartage(Integer _heartage) {
        this._heartage = _heartage;
    }

    public void setHeartbeat(Integer _heartbeat) {
        this._heartbeat = _heartbeat;
    }

    public void setHr(Integer _hr) {
        this._hr = _hr;
    }

    public void setHrv(Integer _hrv) {
        this._hrv = _hrv;
    }

    public void setMeanAp(Integer _meanAp) {
        this._meanAp = _meanAp;
    }

    public void setMood(Integer _mood) {
        this._mood = _mood;
    }

    public void setPulse(Integer _pulse) {
        this._pulse = _pulse;
    }

    /**
     * val must be non-null, since each comparison unboxes it. The counts use strict comparisons
     * and overlap: feeding 250, 700, 2100 in turn leaves the under-300, under-600, over-1200 and
     * over-2000 counts at 1 each, the maximum at 2100 and the minimum at 250. A value of exactly
     * 1200 is counted in no bin.
     */
    public void setR2r(Integer val) {
        this._r2r = val;
        if(val < 300) _r2r_300++;
        if(val < 600) _r2r_600++;
        if(val > 1200) _r2r_1200++;
        if(val > 2000) _r2r_2000++;

        // Because the maximum starts at 0 and the minimum at 9999, a value at or below 0 never
        // raises the maximum and one at or above 9999 never lowers the minimum.
        if(val > _r2r_max) _r2r_max = val;
        if(val < _r2r_min) _r2r_min = val;
    }

    public void setRdetected(Integer _rdetected) {
        this._rdetected = _rdetected;
    }

    public void setRespiratory_rate(Integer _respiratory_rate) {
        this._respiratory_rate = _respiratory_rate;
    }

    public void setRobust_hr(Integer _robust_hr) {
        this._robust_hr = _robust_hr;
    }

    public void setSmooth(Integer _smooth) {
        this._smooth = _smooth;
    }

    public void setStress(Integer _stress) {
        this._stress = _stress;
    }

    public void setSystolic(Integer _systolic) {
        this._systolic = _systolic;
    }


}
