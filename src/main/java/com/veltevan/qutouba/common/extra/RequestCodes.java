/*
 * Integer codes gathered in one interface; each value equals the number in its name, so all twelve
 * are distinct.
 */
package com.veltevan.qutouba.common.extra;

public interface RequestCodes {
    int CODE_16 = 16;
    int CODE_17 = 17;
    int CODE_18 = 18;
    int CODE_19 = 19;
    int CODE_20 = 20;
    int CODE_21 = 21;
    int CODE_22 = 22;
    int CODE_23 = 23;
    int CODE_24 = 24;
    int CODE_25 = 25;
    int CODE_32 = 32;
    int CODE_33 = 33;
}
