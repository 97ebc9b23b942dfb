/*
 * Converts a light-mode program between a hex command string and ModeActionBean objects, and lets
 * both the bean and its Action steps travel through an Android Parcel. GetBeanByCmd parses a
 * fixed-width header and 26-character action blocks, and GetCmdByBean writes the same layout back
 * in upper case. doReverse swaps the two bytes of each 16-bit field so they sit little-endian in
 * the string. Only the hex fields round-trip through a command, while step and groupName travel
 * only through a Parcel, and each Parcel constructor must read fields in exactly the order its
 * writeToParcel wrote them.
 */
package com.lorrero.app.ui.room.tree;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ModeActionUtil {
    public static class ModeActionBean implements Parcelable {

        /**
         * Filled from the first header byte when parsing; GetCmdByBean ignores it and writes the
         * size of actionList instead.
         */
        public int actionNum;
        public int modeId;
        public int runTimes;
        public int direction;
        public List<Action> actionList = new ArrayList<>();

        @Override
        public String toString() {
            return "ModeActionBean{" +
                    "actionNum=" + actionNum +
                    ", modeId=" + modeId +
                    ", runTimes=" + runTimes +
                    ", direction=" + direction +
                    ", actionList=" + actionList +
                    '}';
        }

        /**
         * Reads in the same order writeToParcel writes; changing one without the other misaligns
         * every later field.
         */
        protected ModeActionBean(Parcel in) {
            actionNum = in.readInt();
            modeId = in.readInt();
            runTimes = in.readInt();
            direction = in.readInt();
            actionList = new ArrayList<>();
            in.readList(actionList, Action.class.getClassLoader());
        }

        public ModeActionBean() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ModeActionBean bean = (ModeActionBean) o;
            return actionNum == bean.actionNum &&
                    modeId == bean.modeId &&
                    runTimes == bean.runTimes &&
                    direction == bean.direction &&
                    actionList.equals(bean.actionList);
        }

        @Override
        public int hashCode() {
            return Objects.hash(actionNum, modeId, runTimes, direction, actionList);
        }

        /**
         * The string must hold at least 10 + 26 * actionNum hex characters: a shorter one makes
         * substring throw, and a non-hex character makes parseInt throw NumberFormatException.
         * Upper and lower case both parse.
         */
        public static ModeActionBean GetBeanByCmd(String cmd) {
            ModeActionBean bean = new ModeActionBean();
            /*
             * Hex layout: a 10-char header (action count, modeId, direction,
             * little-endian runTimes), then 26 chars per action: length,
             * little-endian type, runTime and interval, then one byte each for
             * serial, gradual, brightness, R, G and B.
             */

            bean.actionNum = Integer.parseInt(cmd.substring(0, 2), 16);
            bean.modeId = Integer.parseInt(cmd.substring(2, 4), 16);
            bean.direction = Integer.parseInt(cmd.substring(4, 6), 16);
            //total
            bean.runTimes = Integer.parseInt(cmd.substring(8, 10) + cmd.substring(6, 8), 16);
            bean.actionList = new ArrayList<>();
            for (int i = 0; i < bean.actionNum; i++) {
                // Action i spans chars 10 + 26i up to 36 + 26i; for i = 1 that is 36 to 62.
                String it = cmd.substring(10 + i * 26, 10 + i * 26 + 26);
                Action action = new Action();
                // The first two chars of the block are skipped, so parsed actions keep the default
                // length; a field "0100" reverses to "0001" and parses as 1.
                action.type = Integer.parseInt(doReverse(it.substring(2, 6)), 16);
                action.runTime = Integer.parseInt(doReverse(it.substring(6, 10)), 16);
                action.interval = Integer.parseInt(doReverse(it.substring(10, 14)), 16);
                action.serial = Integer.parseInt(it.substring(14, 16), 16);
                action.gradual = Integer.parseInt(it.substring(16, 18), 16);
                action.brightness = Integer.parseInt(it.substring(18, 20), 16);
                action.R = Integer.parseInt(it.substring(20, 22), 16);
                action.G = Integer.parseInt(it.substring(22, 24), 16);
                action.B = Integer.parseInt(it.substring(24, 26), 16);
                bean.actionList.add(action);
            }

            return bean;
        }

        /**
         * Each one-byte field must fit 0-255 and each two-byte field 0-65535: %02x only pads, so
         * 256 would give three chars and shift everything after it, and a five-char value makes
         * doReverse return an empty string and drop the field.
         */
        public static String GetCmdByBean(ModeActionBean bean) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(String.format("%02x", bean.actionList.size()));
            stringBuilder.append(String.format("%02x", bean.modeId));
            stringBuilder.append(String.format("%02x", bean.direction));
            stringBuilder.append(doReverse(String.format("%04x", bean.runTimes)));
            for (Action action : bean.actionList) {
                // Appended verbatim, so length must be exactly two hex chars to keep each block 26
                // chars long.
                stringBuilder.append(action.length);
                stringBuilder.append(doReverse(String.format("%04x", action.type)));
                stringBuilder.append(doReverse(String.format("%04x", action.runTime)));
                stringBuilder.append(doReverse(String.format("%04x", action.interval)));
                stringBuilder.append(String.format("%02x", action.serial));
                stringBuilder.append(String.format("%02x", action.gradual));
                stringBuilder.append(String.format("%02x", action.brightness));
                stringBuilder.append(String.format("%02x", action.R));
                stringBuilder.append(String.format("%02x", action.G));
                stringBuilder.append(String.format("%02x", action.B));
            }

            // Upper-casing does not affect parsing, since parseInt with radix 16 accepts either
            // case.
            return stringBuilder.toString().toUpperCase();
        }

        /**
         * Swaps the two bytes of a four-char hex value, so "1234" becomes "3412"; any other length
         * returns an empty string.
         */
        public static String doReverse(String cmd) {
            if (cmd.length() != 4)
                return "";
            List<String> tags = new ArrayList<>();
            tags.add(cmd.substring(0, 2));
            tags.add(cmd.substring(2, 4));
            return tags.get(1) + tags.get(0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(actionNum);
            dest.writeInt(modeId);
            dest.writeInt(runTimes);
            dest.writeInt(direction);
            dest.writeList(actionList);
        }

        /**
         * Lets Android rebuild beans from a Parcel through the protected constructor.
         */
        public static final Creator<ModeActionBean> CREATOR = new Creator<ModeActionBean>() {
            @Override
            public ModeActionBean createFromParcel(Parcel in) {
                return new ModeActionBean(in);
            }

            @Override
            public ModeActionBean[] newArray(int size) {
                return new ModeActionBean[size];
            }
        };

        /**
         * One step of a program; the hex fields are those GetBeanByCmd fills, while step and
         * groupName are carried only by the Parcel.
         */
        public static class Action implements Parcelable {

            /**
             * Kept for every Action built in code or by GetBeanByCmd, which never reads this part
             * of the block.
             */
            public String length = "0d";
            public int type;
            public int runTime;
            public int interval;
            public int serial;
            /**
             * Defaults to 10, which CustAdapter shows as a one-second fade.
             */
            public int gradual = 10;
            public int brightness;
            public int R;
            public int G;
            public int B;
            public int step;
            public String groupName;

            public Action() {
            }

            /**
             * Must mirror writeToParcel field by field, including the two strings at either end.
             */
            protected Action(Parcel in) {
                length = in.readString();
                type = in.readInt();
                runTime = in.readInt();
                interval = in.readInt();
                serial = in.readInt();
                gradual = in.readInt();
                brightness = in.readInt();
                R = in.readInt();
                G = in.readInt();
                B = in.readInt();
                step = in.readInt();
                groupName = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(length);
                dest.writeInt(type);
                dest.writeInt(runTime);
                dest.writeInt(interval);
                dest.writeInt(serial);
                dest.writeInt(gradual);
                dest.writeInt(brightness);
                dest.writeInt(R);
                dest.writeInt(G);
                dest.writeInt(B);
                dest.writeInt(step);
                dest.writeString(groupName);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<Action> CREATOR = new Creator<Action>() {
                @Override
                public Action createFromParcel(Parcel in) {
                    return new Action(in);
                }

                @Override
                public Action[] newArray(int size) {
                    return new Action[size];
                }
            };

            /**
             * groupName is left out of this text.
             */
            @Override
            public String toString() {
                return "Action{" +
                        "length='" + length + '\'' +
                        ", type=" + type +
                        ", runTime=" + runTime +
                        ", interval=" + interval +
                        ", serial=" + serial +
                        ", gradual=" + gradual +
                        ", brightness=" + brightness +
                        ", R=" + R +
                        ", G=" + G +
                        ", B=" + B +
                        ", step=" + step +
                        '}';
            }
        }
    }
}
