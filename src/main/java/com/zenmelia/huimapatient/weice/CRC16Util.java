package com.zenmelia.huimapatient.weice;

/**
 * 微策血糖仪指令的CRC16校验（CRC-16/MODBUS：多项式0xA001反序，初值0xFFFF）。
 * The caller prints the value as 4 hex digits and sends the low byte first.
 */
public class CRC16Util {

    public static int calcCrc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x0001) != 0) {
                    crc = (crc >> 1) ^ 0xA001;
                } else {
                    crc >>= 1;
                }
            }
        }
        return crc;
    }
}
