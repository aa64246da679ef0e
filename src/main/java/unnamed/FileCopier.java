package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCopier {

    /**
     * dest is opened before src, so it is created or truncated even when src cannot be read.
     * Copy errors are printed and null is returned; dest may then be left empty or partial.
     */
    public static File copyFile(File src, File dest) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            in = new FileInputStream(src);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The nested finally still closes the input when closing the output throws.
            try {
                if(out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if(in != null) in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return dest;
    }
}
