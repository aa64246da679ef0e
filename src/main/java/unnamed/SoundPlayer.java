/*
 * Plays recorded number sounds with MediaPlayer from two tables of raw resource ids.
 * loadNumberSounds and loadSpeedSounds each fill one table and assign a new MediaPlayer to the
 * shared player. playSound plays one index on a given player, from the table chosen by
 * MyApplication's isChina flag, so the matching load must run first. queueNumber and
 * setPendingNumber turn a number string into indices kept in pendingSoundIds.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SoundPlayer {
    public static MediaPlayer player;
    /**
     * Both builders clear this list first, so it holds the indices of one number at a time.
     */
    public static List<Integer> pendingSoundIds = new ArrayList<Integer>();
    private static ArrayList<Integer> numberSoundIds;
    private static ArrayList<Integer> speedSoundIds;

    /**
     * Index order matters: 0..10 are the digits and ten, 11 is hundred, 12 km and 13 shisu.
     * queueNumber relies on indices 10 and 11.
     */
    public static void loadNumberSounds() {
        numberSoundIds = new ArrayList<Integer>();
        numberSoundIds.add(R.raw.zero);
        numberSoundIds.add(R.raw.one);
        numberSoundIds.add(R.raw.two);
        numberSoundIds.add(R.raw.three);
        numberSoundIds.add(R.raw.four);
        numberSoundIds.add(R.raw.five);
        numberSoundIds.add(R.raw.six);
        numberSoundIds.add(R.raw.seven);
        numberSoundIds.add(R.raw.eight);
        numberSoundIds.add(R.raw.nine);
        numberSoundIds.add(R.raw.ten);
        numberSoundIds.add(R.raw.hundred);
        numberSoundIds.add(R.raw.km);
        numberSoundIds.add(R.raw.shisu);

        player = new MediaPlayer();
    }

    public static void playSound(MediaPlayer mp, int soundNum) {

        //播放数字声音 失败判断
        try {
            // If the player cannot be reset, the call returns without any sound.
            mp.reset();
        } catch (Exception e) {
            return;
        }

        AssetFileDescriptor file = null;
        // An index past the end of the chosen table throws IndexOutOfBoundsException.
        if(MyApplication.getInstance().isChina) {
            file = MyApplication.getInstance().getResources().openRawResourceFd(numberSoundIds.get(soundNum));
        } else {
            file = MyApplication.getInstance().getResources().openRawResourceFd(speedSoundIds.get(soundNum));
        }
        if (file != null) {
            try {
                mp.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
                        file.getLength());
                // The descriptor is closed once setDataSource holds it, and prepare then loads
                // synchronously.
                file.close();
                mp.prepare();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mp.start();
        }
    }

    /**
     * The number itself is the index; in speedSoundIds index n (1..330) is s_n. Other numbers have
     * no sound and leave the queue empty.
     */
    public static void setPendingNumber(String score) {

        pendingSoundIds.clear();
        if (Integer.parseInt(score) > 0 && Integer.parseInt(score) < speedSoundIds.size())
            pendingSoundIds.add(Integer.parseInt(score));

    }

    /**
     * Builds numberSoundIds indices that read a number from 0 to 999 digit by digit, with words
     * for ten and hundred. Examples: 235 gives [2,11,3,10,5], 205 gives [2,11,0,5], 210 gives
     * [2,11,1,10], 300 gives [3,11], 45 gives [4,10,5], 10 gives [1,10] and 7 gives [7]. A
     * non-numeric string throws NumberFormatException.
     */
    public static void queueNumber(String score) {
        pendingSoundIds.clear();
        if (Integer.parseInt(score) > 100 && Integer.parseInt(score) % 100 != 0) {
            pendingSoundIds.add(Integer.parseInt(score.substring(0, 1)));
            pendingSoundIds.add(11);
            if (Integer.parseInt(score.substring(1, 2)) != 0) {
                pendingSoundIds.add(Integer.parseInt(score.substring(1, 2)));
                pendingSoundIds.add(10);
            } else {
                pendingSoundIds.add(Integer.parseInt(score.substring(1, 2)));
            }
            if (Integer.parseInt(score.substring(2)) != 0) {
                pendingSoundIds.add(Integer.parseInt(score.substring(2)));
            }

        } else if (Integer.parseInt(score) % 100 == 0 && Integer.parseInt(score) > 99) {
            pendingSoundIds.add(Integer.parseInt(score.substring(0, 1)));
            pendingSoundIds.add(11);

        } else if (Integer.parseInt(score) < 100 && Integer.parseInt(score) > 10 && Integer.parseInt(score) % 10 != 0) {
            pendingSoundIds.add(Integer.parseInt(score.substring(0, 1)));
            pendingSoundIds.add(10);
            pendingSoundIds.add(Integer.parseInt(score.substring(1)));

        } else if (Integer.parseInt(score) % 10 == 0 && Integer.parseInt(score) < 100 && Integer.parseInt(score) > 9) {
            pendingSoundIds.add(Integer.parseInt(score.substring(0, 1)));
            pendingSoundIds.add(10);

        } else {
            pendingSoundIds.add(Integer.parseInt(score.substring(0)));
        }
    }

    /**
     * Index 0 is R.raw.speed and index n is the raw resource s_n. A name with no matching resource
     * stores 0, the value getIdentifier returns for it.
     */
    public static void loadSpeedSounds() {
        speedSoundIds = new ArrayList<Integer>();

        String packageName = MyApplication.getInstance().getPackageName();

        speedSoundIds.add(R.raw.speed);
        for(int i=1;i<331;i++)
        {
            String str = "s_"+i;
            int id = MyApplication.getInstance().getResources().getIdentifier(str, "raw", packageName);
            speedSoundIds.add(id);

        }

        player = new MediaPlayer();
    }

}
