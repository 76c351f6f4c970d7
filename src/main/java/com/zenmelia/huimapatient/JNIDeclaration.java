/*
 * Declares two native methods; AES calls getKeyValue after loading JniAES.
 */
package com.zenmelia.huimapatient;

public class JNIDeclaration {
    public native byte[] getKeyValue();

    public native byte[] getIv();
}
