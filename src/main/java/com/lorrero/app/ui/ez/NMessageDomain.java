/*
 * Holds one message record as plain string fields and is Serializable, so a whole record can
 * travel in an Intent or Bundle. Beyond the getters and setters, it derives values from the raw
 * fields: deviceId is split at its first underscore into a serial part and a verify-code part, and
 * date is cut at its first space to get a day. The serial part also feeds buildCameraInfo.
 * setDeviceId must be called before any deviceId-based method, or indexOf on a null deviceId
 * throws NullPointerException.
 */
package com.lorrero.app.ui.ez;

import com.blankj.utilcode.util.StringUtils;
import com.videogo.openapi.bean.EZCameraInfo;

import java.io.Serializable;

public class NMessageDomain implements Serializable {
    private String date;
    private String isUnRead;
    private String emergency;
    private String ID;
    private String message;
    private String command;
    private String gatewayId;
    private String createDate;
    private String filesLink;
    private String ysMessage;


    /**
     * Prints eight fields; filesLink, ysMessage and deviceId are left out of the text.
     */
    @Override
    public String toString() {
        return "NMessageDomain{" +
                "date='" + date + '\'' +
                ", isUnRead='" + isUnRead + '\'' +
                ", emergency='" + emergency + '\'' +
                ", ID='" + ID + '\'' +
                ", message='" + message + '\'' +
                ", command='" + command + '\'' +
                ", gatewayId='" + gatewayId + '\'' +
                ", createDate='" + createDate + '\'' +
                '}';
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIsUnRead() {
        return isUnRead;
    }

    public void setIsUnRead(String isUnRead) {
        this.isUnRead = isUnRead;
    }

    public String getEmergency() {
        return emergency;
    }

    public void setEmergency(String emergency) {
        this.emergency = emergency;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getFilesLink() {
        return filesLink;
    }

    public void setFilesLink(String filesLink) {
        this.filesLink = filesLink;
    }

    public String getYsMessage() {
        return ysMessage;
    }

    public void setYsMessage(String ysMessage) {
        this.ysMessage = ysMessage;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    private String deviceId;

    /**
     * Returns the text before the first underscore, e.g. "ABC123_XYZ" gives "ABC123"; with no
     * underscore, or one at index 0 such as "_x", the whole deviceId comes back.
     */
    public String getYsSerial(){
        int index = deviceId.indexOf("_");
        if(index>0){
            return deviceId.substring(0,index);
        }else{
            return deviceId;
        }
    }
    /**
     * Returns the text after the first underscore, e.g. "ABC123_XYZ" gives "XYZ"; with no usable
     * underscore it returns the whole deviceId, the same value getYsSerial gives.
     */
    public String getYsVerifyCode(){
        int index = deviceId.indexOf("_");
        if(index>0){
            return deviceId.substring(index+1);
        }else{
            return deviceId;
        }
    }

    /**
     * Never returns null: a null date gives "", and "2022-11-24 17:05" gives "2022-11-24".
     */
    public String getDay() {
        if(null ==date){
            return "";
        }
        if(date.contains(" ")){
            return date.split(" ")[0];
        }else{
            return date;
        }
    }
    /**
     * True only when ysMessage is neither null nor zero length.
     */
    public boolean isYsMessage(){
        return !StringUtils.isEmpty(ysMessage);
    }

    /**
     * getDay never returns null, so the catch only handles a null argument, which counts as a
     * different day.
     */
    public boolean isSameDay(NMessageDomain nMessageDomain){
        try {
            return getDay().equals(nMessageDomain.getDay());
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Camera number is always 1; only the serial part of deviceId is used.
     */
    public EZCameraInfo buildCameraInfo(){
        EZCameraInfo ezCameraInfo = new EZCameraInfo();
        ezCameraInfo.setDeviceSerial(getYsSerial());
        ezCameraInfo.setCameraNo(1);
        return ezCameraInfo;
    }
}
