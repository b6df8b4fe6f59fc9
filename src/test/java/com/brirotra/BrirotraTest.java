/*
 * Robolectric tests of three helpers: PaymaxReactCallback's mapping of pay codes to a type and
 * text, SdCardUtils.saveFile's choice of folder, and the send pool's running of tasks.
 */
package com.brirotra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.brirotra.task.PaymaxReactCallback;
import com.brirotra.utils.SdCardUtils;
import com.facebook.react.bridge.WritableNativeMap;
import com.zaltedex.paymax.PayResult;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrirotraTest {

    /**
     * Captures whatever the callback resolves with; the cast expects a WritableNativeMap.
     */
    private static Map<?, ?> resolve(int code) {
        final Object[] got = new Object[1];
        new PaymaxReactCallback(value -> got[0] = value).onPayFinished(new PayResult(code));
        return (WritableNativeMap) got[0];
    }

    @Test
    public void reactCallbackResolvesTypeAndText() {
        // 2000 maps to its own text; a code with no text, 1234, keeps its number and gets
        // "Unknow".
        Map<?, ?> ok = resolve(2000);
        assertEquals(2000, ok.get("type"));
        assertEquals("支付成功！", ok.get("backStr"));
        Map<?, ?> other = resolve(1234);
        assertEquals(1234, other.get("type"));
        assertEquals("Unknow", other.get("backStr"));
    }

    @Test
    public void saveFileWritesToCardFolderOrCache() throws Exception {
        byte[] data = {1, 2, 3};
        // With storage mounted the file goes to the ZaZhuang folder under external storage, with
        // its bytes intact.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File onCard = SdCardUtils.saveFile(RuntimeEnvironment.getApplication(), "a.bin", data);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "ZaZhuang"), onCard.getParentFile());
        assertArrayEquals(data, Files.readAllBytes(onCard.toPath()));

        // With storage removed it falls back to the app's cache folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        File inCache = SdCardUtils.saveFile(RuntimeEnvironment.getApplication(), "b.bin", data);
        assertEquals(RuntimeEnvironment.getApplication().getCacheDir(), inCache.getParentFile());
        assertArrayEquals(data, Files.readAllBytes(inCache.toPath()));
    }

    @Test
    public void sendPoolRunsTasksOneAtATimeInOrder() throws Exception {
        ExecutorService pool = com.brirotra.utils.ThreadPoolUtil.getSendInstance();
        final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        for (int i = 0; i < 20; i++) {
            final int n = i;
            pool.execute(() -> {
                order.add(n);
                try {
                    // The pause between the two adds gives another task time to slip in if two ran
                    // at once.
                    Thread.sleep(2);
                } catch (InterruptedException ignored) {
                }
                order.add(n);
            });
        }
        // An empty task queued last finishes only after the twenty before it when tasks run in
        // order, so its result works as a barrier, bounded by 10 seconds.
        pool.submit(() -> { }).get(10, TimeUnit.SECONDS);
        for (int i = 0; i < 40; i++) {
            // Entries must come in pairs, 0, 0, 1, 1 and so on: entry 5 is 5 / 2 = 2.
            assertEquals(i / 2, (int) order.get(i));
        }
    }
}
