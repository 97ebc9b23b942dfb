// Stand-in for the EZVIZ open camera SDK (com.videogo / com.ezviz / com.ez.stream), which no Maven
// registry serves. Cameras are devices and are not rebuilt.
package com.videogo.openapi;

public class EZConstants {
    public enum EZPTZCommand {
        EZPTZCommandUp("UP", 0),
        EZPTZCommandDown("DOWN", 1),
        EZPTZCommandLeft("LEFT", 2),
        EZPTZCommandRight("RIGHT", 3),
        EZPTZCommandZoomIn("ZOOMIN", 8),
        EZPTZCommandZoomOut("ZOOMOUT", 9);

        private final String command;
        private final int direction;

        EZPTZCommand(String command, int direction) {
            this.command = command;
            this.direction = direction;
        }

        public String getCommand() {
            return command;
        }

        /** The direction number of the cloud's PTZ call. */
        public int getDirection() {
            return direction;
        }
    }

    public enum EZPTZAction {
        EZPTZActionSTART,
        EZPTZActionSTOP
    }

    public enum EZTalkbackCapability {
        EZTalkbackNoSupport,
        EZTalkbackFullDuplex,
        EZTalkbackHalfDuplex
    }

    public enum EZVideoLevel {
        VIDEO_LEVEL_FLUNET(0),
        VIDEO_LEVEL_BALANCED(1),
        VIDEO_LEVEL_HD(2),
        VIDEO_LEVEL_SUPERCLEAR(3);

        private final int videoLevel;

        EZVideoLevel(int videoLevel) {
            this.videoLevel = videoLevel;
        }

        public int getVideoLevel() {
            return videoLevel;
        }

        public static EZVideoLevel of(int level) {
            for (EZVideoLevel l : values()) {
                if (l.videoLevel == level) return l;
            }
            return VIDEO_LEVEL_BALANCED;
        }
    }
}
