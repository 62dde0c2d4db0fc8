/*
 * Holds one set of camera settings as plain values: six text fields and a long run of int fields.
 * Each field is public and also has a matching getter and setter that read or write that same
 * field with no checks or conversion, so a write through either path is seen through the other.
 * Nothing here fills the object; other code assigns it and reads it back. Until set, text fields
 * stay null and int fields stay 0, so a reader cannot tell an unset int from one set to 0.
 */
package com.dorrelia.hd.common;

/**
 * No constructor is declared, so Java supplies a public no-argument one that leaves every field at
 * its default. Nothing is synchronized, so one instance shared across threads needs outside
 * coordination.
 */
public class CameraConfigInfo {
    /**
     * Text settings. Their setters keep whatever reference they are given, null or empty included,
     * with no trimming or length limit.
     */
    public String strCFGVer;
    public String strModel;
    public String strFWVer;
    public String strMakeNote;
    public String strImgDes;
    public String strCustomStamp;

    /**
     * None of the int settings has a declared range. Any int, negative included, is stored as
     * given, so code that maps these numbers to choices must check bounds itself.
     */
    public int uiPSizeDef;
    public int uiPQualityDef;
    public int uiPStamp;
    public int uiPCustomStamp;
    public int uiContinueShot;
    public int uiSelfTimer;

    /**
     * Fields starting uiM form one group. Nine of them reappear in the _fhd block below as a
     * separate set, while uiMCustomStamp and uiMSizeDefault720p have no _fhd twin. The two sets
     * are stored independently, so changing one never updates the other.
     */
    public int uiMSizeDef;
    public int uiMQualityDef;
    public int uiMCyclicRec;
    public int uiMCyclic;
    public int uiMHDR;
    public int uiMAudio;
    public int uiMStamp;
    public int uiMCustomStamp;
    public int uiMSizeDefault720p;
    public int uiMTimeLapse;
    public int uiMFileType;

    /**
     * The suffixed set is stored apart from the plain uiM fields. Its accessors keep the _fhd
     * suffix in their names, for example getUiMSizeDef_fhd, which is easy to confuse with
     * getUiMSizeDef.
     */
    public int uiMSizeDef_fhd;
    public int uiMQualityDef_fhd;
    public int uiMCyclicRec_fhd;
    public int uiMCyclic_fhd;
    public int uiMHDR_fhd;
    public int uiMAudio_fhd;
    public int uiMStamp_fhd;
    public int uiMTimeLapse_fhd;
    public int uiMFileType_fhd;


    public int uiKeyBeep;
    public int uiGPS;
    public int uiGSensor;
    public int uiDateFormat;
    public int uiLang;
    public int uiFreq;
    public int uiTVMode;
    public int uiScreenSave;
    public int uiSensorRotate;
    /**
     * Date and time are kept as six separate ints, not one date object. Nothing checks that they
     * form a real moment, so uiMon 13, or uiDay 31 with uiMon 2, is stored unchanged. Code that
     * builds a timestamp from them must validate first.
     */
    public int uiYear;
    public int uiMon;
    public int uiDay;
    public int uiHour;
    public int uiMin;
    public int uiSec;
    /**
     * These three ints are declared together, but uiAutoSync's accessors sit at the very end of
     * the class, apart from those of uiAutoPwr and uiAutoRec.
     */
    public int uiAutoPwr;
    public int uiAutoRec;
    public int uiAutoSync;

    //mov调色盘项
    public int  uiMovSharp;
    /**
     * Like the sharpness field above, these palette values are raw ints with no range or unit
     * enforced here.
     */
    public int  uiMovExposure;
    public int  uiMovContrast;
    public int  uiMovSaturation;
    public int  uiMovColorType;
    public int  uiMovWB;

    /**
     * Returns the current reference, which is null if no value was ever assigned, so callers that
     * print or compare it must handle null.
     */
    public String getStrCFGVer()
    {
        return strCFGVer;
    }

    /**
     * Replaces the field outright. The last write wins, whether it came through this setter or
     * straight through the public field.
     */
    public void setStrCFGVer(String strCFGVer) {
        this.strCFGVer = strCFGVer;
    }

    public String getStrModel()
    {
        return strModel;
    }

    public void setStrModel(String strModel) {
        this.strModel = strModel;
    }

    public String getStrFWVer()
    {
        return strFWVer;
    }

    public void setStrFWVer(String strFWVer) {
        this.strFWVer = strFWVer;
    }

    public String getStrMakeNote()
    {
        return strMakeNote;
    }

    public void setStrMakeNote(String strMakeNote) {
        this.strMakeNote = strMakeNote;
    }

    public String getStrImgDes()
    {
        return strImgDes;
    }

    public void setStrImgDes(String strImgDes) {
        this.strImgDes = strImgDes;
    }

    public String getStrCustomStamp()
    {
        return strCustomStamp;
    }

    public void setStrCustomStamp(String strCustomStamp) {
        this.strCustomStamp = strCustomStamp;
    }

    /**
     * Int getters such as this one return 0 before any assignment, the Java default for an int
     * field.
     */
    public int getUiPSizeDef()
    {
        return uiPSizeDef;
    }

    public void setUiPSizeDef(int uiPSizeDef) {
        this.uiPSizeDef = uiPSizeDef;
    }

    public int getUiPQualityDef() { return uiPQualityDef; }

    public void setUiPQualityDef(int uiPQualityDef) {
        this.uiPQualityDef = uiPQualityDef;
    }

    public int getUiPStamp() { return uiPStamp; }

    public void setUiPStamp(int uiPStamp) {
        this.uiPStamp = uiPStamp;
    }

    public int getUiPCustomStamp() { return uiPCustomStamp; }

    public void setUiPCustomStamp(int uiPCustomStamp) {
        this.uiPCustomStamp = uiPCustomStamp;
    }

    public int getUiContinueShot() { return uiContinueShot; }

    public void setUiContinueShot(int uiContinueShot) {
        this.uiContinueShot = uiContinueShot;
    }

    public int getUiSelfTimer() { return uiSelfTimer; }

    public void setUiSelfTimer(int uiSelfTimer) {
        this.uiSelfTimer = uiSelfTimer;
    }

    /**
     * Reads the plain uiM value only. The _fhd counterpart is a different field and must be read
     * through its own getter.
     */
    public int getUiMSizeDef() { return uiMSizeDef; }

    public void setUiMSizeDef(int uiMSizeDef) {
        this.uiMSizeDef = uiMSizeDef;
    }

    public int getUiMQualityDef() { return uiMQualityDef; }

    public void setUiMQualityDef(int uiMQualityDef) {
        this.uiMQualityDef = uiMQualityDef;
    }

    public int getUiMCyclicRec() { return uiMCyclicRec; }

    public void setUiMCyclicRec(int uiMCyclicRec) {
        this.uiMCyclicRec = uiMCyclicRec;
    }

    public int getUiMCyclic() { return uiMCyclic; }

    public void setUiMCyclic(int uiMCyclic) {
        this.uiMCyclic = uiMCyclic;
    }

    public int getUiMHDR() { return uiMHDR; }

    public void setUiMHDR(int uiMHDR) {
        this.uiMHDR = uiMHDR;
    }

    public int getUiMAudio() { return uiMAudio; }

    public void setUiMAudio(int uiMAudio) {
        this.uiMAudio = uiMAudio;
    }

    public int getUiMStamp() { return uiMStamp; }

    public void setUiMStamp(int uiMStamp) {
        this.uiMStamp = uiMStamp;
    }

    public int getUiMCustomStamp() { return uiMCustomStamp; }

    public void setUiMCustomStamp(int uiMCustomStamp) {
        this.uiMCustomStamp = uiMCustomStamp;
    }

    public int getUiMSizeDefault720p() { return uiMSizeDefault720p; }

    public void setUiMSizeDefault720p(int uiMSizeDefault720p) {
        this.uiMSizeDefault720p = uiMSizeDefault720p;
    }

    public int getUiMTimeLapse() { return uiMTimeLapse; }

    public void setUiMTimeLapse(int uiMTimeLapse) {
        this.uiMTimeLapse = uiMTimeLapse;
    }

    public int getUiMFileType() { return uiMFileType; }

    public void setUiMFileType(int uiMFileType) {
        this.uiMFileType = uiMFileType;
    }

    /**
     * Returns only the suffixed copy. Setting uiMSizeDef leaves this value unchanged, and the
     * reverse also holds.
     */
    public int getUiMSizeDef_fhd() { return uiMSizeDef_fhd; }

    public void setUiMSizeDef_fhd(int uiMSizeDef_fhd) {
        this.uiMSizeDef_fhd = uiMSizeDef_fhd;
    }

    public int getUiMQualityDef_fhd() { return uiMQualityDef_fhd; }

    public void setUiMQualityDef_fhd(int uiMQualityDef_fhd) {
        this.uiMQualityDef_fhd = uiMQualityDef_fhd;
    }

    public int getUiMCyclicRec_fhd() { return uiMCyclicRec_fhd; }

    public void setUiMCyclicRec_fhd(int uiMCyclicRec_fhd) {
        this.uiMCyclicRec_fhd = uiMCyclicRec_fhd;
    }

    public int getUiMCyclic_fhd() { return uiMCyclic_fhd; }

    public void setUiMCyclic_fhd(int uiMCyclic_fhd) {
        this.uiMCyclic_fhd = uiMCyclic_fhd;
    }

    public int getUiMHDR_fhd() { return uiMHDR_fhd; }

    public void setUiMHDR_fhd(int uiMHDR_fhd) {
        this.uiMHDR_fhd = uiMHDR_fhd;
    }

    public int getUiMAudio_fhd() { return uiMAudio_fhd; }

    public void setUiMAudio_fhd(int uiMAudio_fhd) {
        this.uiMAudio_fhd = uiMAudio_fhd;
    }

    public int getUiMStamp_fhd() { return uiMStamp_fhd; }

    public void setUiMStamp_fhd(int uiMStamp_fhd) {
        this.uiMStamp_fhd = uiMStamp_fhd;
    }

    public int getUiMTimeLapse_fhd() { return uiMTimeLapse_fhd; }

    public void setUiMTimeLapse_fhd(int uiMTimeLapse_fhd) {
        this.uiMTimeLapse_fhd = uiMTimeLapse_fhd;
    }

    public int getUiMFileType_fhd() { return uiMFileType_fhd; }

    public void setUiMFileType_fhd(int uiMFileType_fhd) {
        this.uiMFileType_fhd = uiMFileType_fhd;
    }

    public int getUiKeyBeep() { return uiKeyBeep; }

    public void setUiKeyBeep(int uiKeyBeep) {
        this.uiKeyBeep = uiKeyBeep;
    }

    public int getUiGPS() { return uiGPS; }

    public void setUiGPS(int uiGPS) {
        this.uiGPS = uiGPS;
    }

    public int getUiGSensor() { return uiGSensor; }

    public void setUiGSensor(int uiGSensor) {
        this.uiGSensor = uiGSensor;
    }

    public int getUiDateFormat() { return uiDateFormat; }

    public void setUiDateFormat(int uiDateFormat) {
        this.uiDateFormat = uiDateFormat;
    }

    public int getUiLang() { return uiLang; }

    public void setUiLang(int uiLang) {
        this.uiLang = uiLang;
    }

    public int getUiFreq() { return uiFreq; }

    public void setUiFreq(int uiFreq) {
        this.uiFreq = uiFreq;
    }

    public int getUiTVMode() {
        return uiTVMode;
    }

    public void setUiTVMode(int uiTVMode) {
        this.uiTVMode = uiTVMode;
    }

    public int getUiScreenSave() {
        return uiScreenSave;
    }

    public void setUiScreenSave(int uiScreenSave) {
        this.uiScreenSave = uiScreenSave;
    }

    public int getUiSensorRotate() {
        return uiSensorRotate;
    }

    public void setUiSensorRotate(int uiSensorRotate) {
        this.uiSensorRotate = uiSensorRotate;
    }

    /**
     * Returns the year exactly as stored. No offset or base year is applied, so whatever
     * convention the writer used is what the reader gets back.
     */
    public int getUiYear() {
        return uiYear;
    }

    public void setUiYear(int uiYear) {
        this.uiYear = uiYear;
    }

    /**
     * Month is a bare int with no base enforced. Code that hands it to a Java date API must know
     * which convention the writer used, because such APIs differ on whether months start at 0 or
     * 1.
     */
    public int getUiMon() {
        return uiMon;
    }

    public void setUiMon(int uiMon) {
        this.uiMon = uiMon;
    }

    public int getUiDay() {
        return uiDay;
    }

    public void setUiDay(int uiDay) {
        this.uiDay = uiDay;
    }

    public int getUiHour() {
        return uiHour;
    }

    public void setUiHour(int uiHour) {
        this.uiHour = uiHour;
    }

    public int getUiMin() {
        return uiMin;
    }

    public void setUiMin(int uiMin) {
        this.uiMin = uiMin;
    }

    public int getUiSec() {
        return uiSec;
    }

    public void setUiSec(int uiSec) {
        this.uiSec = uiSec;
    }

    public int getUiAutoPwr() {
        return uiAutoPwr;
    }

    public void setUiAutoPwr(int uiAutoPwr) {
        this.uiAutoPwr = uiAutoPwr;
    }

    public int getUiAutoRec() {
        return uiAutoRec;
    }

    public void setUiAutoRec(int uiAutoRec) {
        this.uiAutoRec = uiAutoRec;
    }

    /**
     * Palette accessors follow the same plain read-and-write pattern, with no clamping or
     * defaulting.
     */
    public int getUiMovSharp() {
        return uiMovSharp;
    }

    public void setUiMovSharp(int uiMovSharp) {
        this.uiMovSharp = uiMovSharp;
    }

    public int getUiMovExposure() {
        return uiMovExposure;
    }

    public void setUiMovExposure(int uiMovExposure) {
        this.uiMovExposure = uiMovExposure;
    }

    public int getUiMovContrast() {
        return uiMovContrast;
    }

    public void setUiMovContrast(int uiMovContrast) {
        this.uiMovContrast = uiMovContrast;
    }


    public int getUiMovSaturation() {
        return uiMovSaturation;
    }

    public void setUiMovSaturation(int uiMovSaturation) {
        this.uiMovSaturation = uiMovSaturation;
    }

    public int getUiMovColorType() {
        return uiMovColorType;
    }

    public void setUiMovColorType(int uiMovColorType) {
        this.uiMovColorType = uiMovColorType;
    }

    public int getUiMovWB() {
        return uiMovWB;
    }

    public void setUiMovWB(int uiMovWB) {
        this.uiMovWB = uiMovWB;
    }

    /**
     * These accessors are placed after the palette group even though the field is declared with
     * the other auto settings. They behave like every other int accessor here.
     */
    public int getUiAutoSync() {
        return uiAutoSync;
    }

    public void setUiAutoSync(int uiAutoSync) {
        this.uiAutoSync = uiAutoSync;
    }
}
