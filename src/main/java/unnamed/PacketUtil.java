/*
 * Builds 133-byte frames that send a file in numbered 128-byte blocks, and passes data to a
 * callback in 20-byte pieces. buildFrame fills the header byte, the block counter and the payload.
 * It then calls crcBytes, which runs crc16 over the payload; crc16 feeds crc16Update byte by byte,
 * and the result fills the last two bytes of the frame.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class PacketUtil {
    /**
     * Shifts the byte's bits into the register most significant bit first, and XORs polynomial
     * 0x1021 whenever a 1 leaves bit 15. The 0x100 sentinel reaches 0x10000 after eight shifts,
     * which ends the loop, and the final mask drops the bits piled up above bit 16.
     */
    public static int crc16Update(int crcIn, byte b) {
        int crc = crcIn;
        int in = unsignedByte(b);
        in |= 0x100;
        do {
            crc <<= 1;
            in <<= 1;
            if ((in & 0x100) != 0)
                ++crc;
            if ((crc & 0x10000) != 0)
                crc ^= 0x1021;
        } while ((in & 0x10000) == 0);
        return crc & 0xffff;
    }

    public static int unsignedByte(byte bt){
        return bt & 0xff;

    }

    /**
     * Sleeps 50 ms before each callback, so it blocks the calling thread. Every full piece reuses
     * the one send array, while the tail goes in its own array of packet.length % 20 bytes.
     * Example: 45 bytes give two 20-byte calls and one 5-byte call, 40 bytes give two 20-byte
     * calls, and an empty packet gives none.
     */
    public static void sendInChunks(byte[] packet, PacketCallback packetCallback) {
        byte[] send = new byte[20];
        byte[] send_left = new byte[packet.length % 20];

        int receivePointer = 0;
        for (int i = 0; i < packet.length;) {
            send[i - receivePointer] = packet[i];
            i++;
            if (i % 20 == 0 || i == packet.length) {
                receivePointer += 20;

                if (i == packet.length && send_left.length > 0) {
                    for (int k = 0; k < send_left.length; ++k) {
                        send_left[k] = send[k];
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    packetCallback.onPacket(send_left);
                } else {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    packetCallback.onPacket(send);
                }
            }
        }
    }

    /**
     * Keeps only the low 16 bits, high byte first: 0x1234 gives {0x12, 0x34}.
     */
    public static byte[] intToBytes(int n) {
        byte[] b = new byte[2];
        b[1] = (byte) (n & 0xff);
        b[0] = (byte) ((n & 0xff00) >> 8);
        return b;
    }

    public static interface PacketCallback {
        public void onPacket(byte[] data);
    }

    /**
     * Reads file when it is non-null, else the raw resource. Any failure is caught and returns
     * null, including a missing file, which leaves is null.
     */
    public static byte[] readResource(int resourceId, File file,Context c) {
        byte[] buffer = null;
        InputStream is = null;
        if(file != null){
            try {
                is = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }else {
            is = c.getResources().openRawResource(resourceId);
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int bytesRead;

            while ((bytesRead = is.read(b)) > 0) {
                bos.write(b, 0, bytesRead);
            }
            buffer = bos.toByteArray();
            is.close();
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return buffer;
    }

    /**
     * Returns the CRC of payload indices 3..130 of a frame as two bytes, high byte first; data
     * needs at least 131 entries.
     */
    public static byte[] crcBytes(byte[] data){
        byte[] small = new byte[128];
        for (int i = 0; i < 133; i++) {
            if (i > 2 && i < 131) small[i - 3] = data[i];
        }
        return intToBytes(crc16(small));
    }

    /**
     * count 0 gives the header block. A count n from 1 to ceil(file.length / 128) carries file
     * bytes from (n-1)*128 onward. With a 300-byte file, block 3 takes bytes 256..299 and
     * zero-fills the other 84.
     */
    public static byte[] buildFrame(byte[] file, String fileName, int count) {
        String size = Integer.toString(file.length);// 传输文件中所有数据的长度
        byte[] frame = new byte[133];
//      文件开始
        frame[0] = 0x01;
//      数据帧计数
        int cur_count = count;
        if(count > 255){
            cur_count  = count  % 256;
        }
        // The counter wraps at 256, so count 257 writes 0x01 and 0xFE, while the data offset still
        // uses the full count.
        frame[1] = (byte) (cur_count & 0xff);
        frame[2] = (byte) (cur_count ^ 0xff);

        // The header payload holds the file name's chars as bytes, then a 0 byte, then file.length
        // in decimal digits. Name and size must total at most 127 characters.
        if (count == 0) {
            char[] name_char = fileName.toCharArray();
//      操作3， 将文件名转为字符数组加到frame里
            for (int i = 0; i < name_char.length; i++)
                frame[i + 3] = (byte) name_char[i];

//      操作4，占位
            frame[name_char.length + 3] = 0;

//      操作5，在占位后加上文件大小的字符串
            char[] size_char = size.toCharArray();
            for (int i = 0; i < size_char.length; i++)
                frame[name_char.length + 4 + i] = (byte) size_char[i];
//          操作6，在剩余的字符串都用0填充直到128位. 133-6=127
            for (int i = 0; i < 127 - name_char.length - size_char.length; i++)
                frame[name_char.length + 4 + size_char.length + i] = 0;
        }
        else{
            for (int i = 0; i < 128; i++) {
                if(file.length % 128 == 0) {
                    frame[i + 3] = file[(count-1) * 128 + i];
                }
                // 如果不整除,最后一帧尾部用00填充
                else {
                    // 剩下的帧数的BOM之前的帧
                    if((count-1) != (file.length/128)) {
                        frame[i+3] = file[(count-1) * 128 + i];
                    }
                    // 剩下的帧数的BOM
                    else {
                        // 最后一帧长度非128,尾部用00填充
                        if(i < (file.length - (count - 1) * 128)) {
                            frame[i+3] = file[(count-1) * 128 + i];
                        }
                        else {
                            frame[i+3] = 0x00;
                        }
                    }
                }
            }
        }
//      操作10，定义checksum在frame 131和 132
        byte[] send = crcBytes(frame);
            frame[131] = send[0];
            frame[132] = send[1];

        return frame;
    }

    /**
     * The two trailing zero bytes push the last 16 bits through the register; empty data gives 0.
     */
    public static int crc16(byte[] data) {
        int crcOut = 0;
        for (byte b : data) {
            crcOut = crc16Update(crcOut, b);
        }
        crcOut = crc16Update(crcOut, (byte) 0);
        crcOut = crc16Update(crcOut, (byte) 0);
        crcOut = crcOut & 0xffff;
        return crcOut;
    }

    /**
     * Turns each byte into '-' plus two hex digits, so {0x0A, -1} gives "-0A-FF". The result is
     * also printed to standard output.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制,以"-"连接
        for (int i = 0, len = bytes.length; i < len; i++) {
            md5str.append("-" + String.format("%02X", bytes[i]));
        }
        System.out.println(md5str.toString());
        return md5str.toString();
    }
}
