// Stand-in for the EspTouch Wi-Fi provisioning library (com.espressif.iot.esptouch), which no Maven
// registry serves.
package com.espressif.iot.esptouch;

import java.util.List;

public interface IEsptouchTask {
    void setEsptouchListener(IEsptouchListener listener);

    List<IEsptouchResult> executeForResults(int expectTaskResultCount);

    void interrupt();
}
