// Stand-in for the TUTK IOTC P2P SDK (com.tutk.IOTC): the session info structure filled by IOTC_Session_Check.
package com.tutk.IOTC;

public class St_SInfo {
}
