/*
 * Static helpers for an Android game SDK. They cover bitmap decoding and compression, Base64 and
 * MD5 encoding, JSON-to-collection conversion, device and app info, request parameters and URL
 * query strings, and an XOR string cipher driven by the SDK's code configuration. Values are
 * persisted as Gson JSON in files under the cache directory's config folder, each file named by
 * the MD5 of its key. Those files keep generated identifiers stable across launches:
 * setObjectByKey writes them, getObjectByKey reads them, and removeObjectByKey deletes them.
 * Almost every method reads the context or configuration from the AppSDK singleton, so that
 * singleton must be set up before any of these methods is used.
 */
package com.lanbero.gamesdk.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.b.a.a.a.a;
import com.b.a.a.a.b;
import com.b.a.a.a.d;
import com.b.a.a.a.e;
import com.b.a.a.a.f;
import com.b.a.a.a.g;
import com.b.a.a.a.h;
import com.b.a.a.a.i;
import com.b.a.a.a.j;
import com.b.a.a.a.k;
import com.b.a.a.a_2;
import com.b.a.a.c;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.gson.GsonFactory;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;
import com.lanbero.gamesdk.common.network.model.HttpMethod;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * bitmap转换为byte数组
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // The stream is created before the null check, so a null bitmap yields an empty array
        // rather than null.
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        if (bmp != null) {
            Log.d(TAG, "compress");
            // PNG is lossless, so Bitmap.compress ignores the quality argument here.
            bmp.compress(Bitmap.CompressFormat.PNG, 40, output);//40为压缩率
            // After recycling, the caller must not draw or read the bitmap again.
            if (needRecycle) {
                bmp.recycle();
            }
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String codeBase64(String input) {
        // The key is derived in two steps: transCode reorders the code book by recursive half
        // swaps, then getCodeKey keeps every KeyOffset-th character. dealWithString XORs the input
        // with that key. Because XOR is its own inverse, the same call both encodes and decodes.
        // Without a code book the result is null.
        if (AppSDK.getInstance().getCodeConfig().CodeBook != null) {
            String k1 = transCode(AppSDK.getInstance().getCodeConfig().CodeBook, AppSDK.getInstance().getCodeConfig().Times);
            String k2 = getCodeKey(k1, AppSDK.getInstance().getCodeConfig().KeyOffset);
            return dealWithString(input, k2);
        }
        return null;
    }

    public static int computeSampleSize(
            BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // The initial size is rounded so that small values become powers of two and larger ones
        // become multiples of 8. For example, 3 becomes 4, 5 becomes 8, 10 becomes 16 and 17
        // becomes 24.
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    public static String copyFileToSDCard(String filePath) {
        File src = new File(filePath);
        if (!src.exists()) {
            return null;
        }
        // Every call writes to the same shareImg.png under DCIM/Hortor, so a later copy overwrites
        // the earlier one.
        String dstImgDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Hortor/";
        File dst = new File(dstImgDir);
        if (!dst.exists()) {
            dst.mkdirs();
        }
        String dstImg = dstImgDir + "shareImg.png";
        File dstFile = new File(dstImg);

        // Try-with-resources closes both streams even when the copy fails, and any failure makes
        // the method return null.
        try (FileInputStream fis = new FileInputStream(src);    //读入原文件
             FileOutputStream fos = new FileOutputStream(dstFile)) {

            byte[] buf = new byte[1024];

            int length;
            while ((length = fis.read(buf)) != -1) {
                fos.write(buf, 0, length);
            }

            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return dstImg;
    }

    public static String createUDID() {
        // The identifier is created once and persisted. Later calls, including getUDID, read the
        // same stored value until removeUDID deletes the file.
        String uniqueID = Utils.getObjectByKey(CommonConst.CONST_UDID, String.class);
        if (uniqueID == null) {
            uniqueID = "UD-" + UUID.randomUUID().toString();
            setObjectByKey(CommonConst.CONST_UDID, uniqueID);
        }

        return uniqueID;
    }

    public static String dealWithString(String data, String key) {
        if (data == null || key == null) {
            return null;
        }
        //加密部分 把data的每一数位和key的每一数位异或

        //对应每个字符集的异或
        char[] dataArray = data.toCharArray();//获取输入字符数组
        char[] keyArray = key.toCharArray();//获取密匙数组(或直接获取密匙字符串数组)
        char[] dataResult = new char[dataArray.length];//存放异或计算结果的字符串数组
        // Each character's position is shifted right by KeyStart to pick the starting index in the
        // key, and the index wraps to 0 at the key's end. For example, with an 8-character key and
        // KeyStart 1, data characters use key indices 4, 5, 6, 7, 0, 1 and so on. The output has
        // the same length as the data.
        int startIndex = key.length() >> AppSDK.getInstance().getCodeConfig().KeyStart;
        for (int i = 0; i < dataArray.length; i++) {
            if (startIndex >= keyArray.length) {
                startIndex = 0;
            }
            dataResult[i] = (char) (dataArray[i] ^ keyArray[startIndex]);
            startIndex++;//密匙索引自增。当到达密匙结尾再从0开始
        }
        return new String(dataResult);
    }

    public static String decodeBase64(String nativeString) {
        String data = null;
        if (nativeString != null) {
            // NO_WRAP matches encodeBase64. Input that is not valid Base64 makes Base64.decode
            // throw IllegalArgumentException.
            byte[] b = Base64.decode(nativeString, Base64.NO_WRAP);
            if (b != null) {
                Log.d(TAG, "Base64 length =" + b.length);
                data = new String(b);
            }
        }
        return data;
    }

    public static void downloadFile(String url, String dir, String name, String md5, OnDownloadListener callback) {
        // The download is bound to the SDK's activity lifecycle. The md5, method and target file
        // are handed to the EasyHttp builder, and progress and results go to the callback.
        EasyHttp.download(AppSDK.getInstance().getActivityLifecycle()).url(url).md5(md5)
                .method(HttpMethod.GET).file(new File(dir, name))
                .listener(callback).start();
    }

    /**
     * Cached display density. 0 means not read yet; it is filled on the first dpToPixel call and
     * kept for the life of the process.
     */
    private static float scale = 0.0F;

    public static int dpToPixel(float dp) {
        if (scale == 0.0F) {
            scale = AppSDK.getInstance().getActContext().getResources().getDisplayMetrics().density;
        }

        // The cast truncates. For example, 10 dp at density 2.75 gives 27.5, which becomes 27.
        return (int) (dp * scale);
    }

    public static String encodeBase64(String input) {
        String data = null;
        if (input != null) {
            byte[] inputByte = input.getBytes(StandardCharsets.UTF_8);
            if (inputByte != null) {
                data = Base64.encodeToString(inputByte, Base64.NO_WRAP);
            }
        }

        return data;
    }

    public static Bitmap extractThumbBitmap(String file, int height, int width, boolean crop) {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = null;
        try {
            //first : get the original image size
            opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight. No pixels
            // are allocated.
            bitmap = BitmapFactory.decodeFile(file, opts);
            if (bitmap != null) {
                bitmap.recycle();
            }

            //second : compute the scale
            Log.d(TAG, "extractThumbNail: round=" + width + "x" + height +
                    ", crop=" + crop);
            double beY = 1.0 * opts.outHeight / height;
            double beX = 1.0 * opts.outWidth / width;
            Log.d(TAG, "extractThumbNail: extract beX = " + beX
                    + ", beY = " + beY);
            // Crop mode takes the smaller of the two ratios, so the image still covers the target
            // box before the centre is cut out. Fit mode takes the larger ratio, so the whole
            // image fits inside the box. For example, a 2000x1500 image with a 200x200 target
            // gives beX 10 and beY 7.5; crop uses 7.
            opts.inSampleSize = (int) (crop ? beY > beX ? beX : beY : beY < beX ? beX
                    : beY);
            if (opts.inSampleSize <= 1) {
                opts.inSampleSize = 1;
            }

            // The sample size grows until outWidth times outHeight divided by inSampleSize is at
            // most 524288. In the 2000x1500 example, 3000000 / 7 is about 428571, so 7 is kept.
            while (opts.outHeight * opts.outWidth / opts.inSampleSize > 512 * 1024) {
                opts.inSampleSize++;
            }

            int desWidth = 0;
            int desHeight = 0;
            // The target dimensions keep the aspect ratio. Continuing the example in crop mode,
            // beY is not greater than beX, so the height becomes 200 and the width becomes 2000 *
            // 200 / 1500 = 266.
            if (crop) {
                if (beY > beX) {
                    desHeight = (int) (1.0 * opts.outHeight * width / opts.outWidth);
                    desWidth = width;
                } else {
                    desWidth = (int) (1.0 * opts.outWidth * height / opts.outHeight);
                    desHeight = height;
                }
            } else {
                if (beY < beX) {
                    desHeight = (int) (1.0 * opts.outHeight * width / opts.outWidth);
                    desWidth = width;
                } else {
                    desWidth = (int) (1.0 * opts.outWidth * height / opts.outHeight);
                    desHeight = height;
                }
            }

            // Clearing the flag makes the second decodeFile return real pixels, using the sample
            // size computed above.
            opts.inJustDecodeBounds = false;
            Log.i(TAG, "bitmap required size=" + desWidth + "x" + desHeight
                    + ", orig=" + opts.outWidth + "x" + opts.outHeight + ", sample=" + opts.inSampleSize);
            //开始解码得到原始图片
            bitmap = BitmapFactory.decodeFile(file, opts);
            if (bitmap == null) {
                Log.e(TAG, "bitmap decode failed");
                return null;
            }

            Log.i(TAG, "bitmap decoded size=" + bitmap.getWidth() + "x"
                    + bitmap.getHeight());
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, desWidth, desHeight,
                    true);

            // createScaledBitmap hands back the same bitmap when the size already fits, and that
            // one must not be recycled.
            if (scaledBitmap != null && scaledBitmap != bitmap) {
                bitmap.recycle();
                bitmap = scaledBitmap;
            }

            if (crop) {
                //从图中截取指定大小区域(中心位置)
                Bitmap cropedBitmap = Bitmap.createBitmap(bitmap,
                        (bitmap.getWidth() - width) >> 1,
                        (bitmap.getHeight() - height) >> 1,
                        width, height);
                if (cropedBitmap != null && cropedBitmap != bitmap) {
                    bitmap.recycle();
                    Log.i(TAG, "bitmap croped size=" + bitmap.getWidth() + "x"
                            + bitmap.getHeight());
                    bitmap = cropedBitmap;
                }
                return bitmap;
            } else {
                return bitmap;
            }

        } catch (OutOfMemoryError e) {
            Log.e(TAG, "decode bitmap failed: " + e.getMessage());
            return null;
        }
    }

    public static byte[] extractThumbBytes(String file) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        // RGB_565 uses two bytes per pixel instead of four, which halves the memory used by the
        // full-size decode.
        opts.inPreferredConfig = Bitmap.Config.RGB_565; //默认是Bitmap.Config.ARGB_8888
        Log.d(TAG, "filepath=" + file);
        Bitmap bitmap = BitmapFactory.decodeFile(file, opts);
        if (bitmap == null || bitmap.isRecycled()) {
            Log.d(TAG, "bitmap is null");
            return null;
        }

        Log.d(TAG, "bitmap isn't null");
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        if (bitmap != null) {
            // The image is re-encoded as JPEG at full quality and the bitmap is recycled once its
            // bytes are captured.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            bitmap.recycle();
            byte[] result = os.toByteArray();
            try {
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        return null;
    }

    public static boolean fileExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }

        return false;
    }

    private static Object fromJson(Object json) throws JSONException {
        // JSON null maps to Java null. Objects and arrays recurse through jsonObjToMap and toList,
        // so nested structures become nested Maps and Lists. Other values are returned as they
        // are.
        if (json == JSONObject.NULL) {
            return null;
        } else if (json instanceof JSONObject) {
            return jsonObjToMap((JSONObject) json);
        } else if (json instanceof JSONArray) {
            return toList((JSONArray) json);
        } else {
            return json;
        }
    }

    @SuppressLint("HardwareIds")
    @NonNull
    public static String getAndroidID() {
        String androidID = Settings.Secure.getString(AppSDK.getInstance().getActContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // This particular value is treated as having no ID. The method never returns null; a
        // missing ID also gives an empty string.
        if ("9774d56d682e549c".equals(androidID)) {
            return "";
        } else {
            return androidID == null ? "" : androidID;
        }
    }

    public static String getBirthDay(String idCard) {
        String birthDay = "";
        // Null, empty or shorter-than-15 input gives an empty string. A 15-character number takes
        // characters 6 to 11 and prefixes "19" to make eight digits. Any longer input takes
        // characters 6 to 13.
        if (TextUtils.isEmpty(idCard) || idCard.length() < 15) {
            return birthDay;
        }

        if (idCard.length() == 15) {
            birthDay = "19" + idCard.substring(6, 12);
        } else {
            birthDay = idCard.substring(6, 14);
        }

        return birthDay;
    }

    public static String getChannel() {
        return getMetaDataValue("CHANNEL");
    }

    public static String getCodeKey(String originString, int scale) {
        // The first character is kept, and then every scale-th character after it. For example,
        // "dcba" with scale 2 gives "db". Integer division drops any tail shorter than scale, and
        // a scale of 0 throws ArithmeticException.
        char[] array = originString.toCharArray();//原始字符串
        StringBuilder sb = new StringBuilder();
        int length = originString.length() / scale;//新字符串长度

        for (int i = 0; i < length; i++) {
            sb.append(array[scale * i]);
        }
        return sb.toString();
    }

    public static Map<String, Object> getCommonParams(Map<String, Object> params) {
        // The map passed in is filled in place and then returned; null passes through untouched.
        // Calling getDistinctId here may create and persist a new distinct ID.
        if (params != null) {
            params.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
            if (AppSDK.getInstance().getAppSDKConfig().Channel != null) {
                params.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
            }
            params.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);
            params.put("androidId", String.valueOf(Utils.getAndroidID()));
            params.put("sysInfo", "{\"system\":\"Android\"}");
            params.put("signPrint", new SignCheck().getCertificateSHA1Fingerprint());
            params.put("distinctId", getDistinctId());
            if (AppSDK.getInstance().getAppSDKConfig().isSupportOAID) {
                params.put("oaId", AppSDK.getInstance().getAppSDKConfig().OAID);
            }
        }

        return params;
    }

    public static String getDeviceID() {
        String uniqueID = Utils.getObjectByKey(CommonConst.CONST_DEVICE_ID, String.class);    //需要md5加密
        if (uniqueID == null) {
            // The stored ID is the 32-character MD5 hex of a random UUID, so its format does not
            // reveal the UUID.
            uniqueID = Utils.stringToMd5("Device-" + UUID.randomUUID().toString());
            Utils.setObjectByKey(CommonConst.CONST_DEVICE_ID, uniqueID);
        }

        return uniqueID;
    }

    public static Map<String, String> getDeviceInfo() {
        Map<String, String> params = new HashMap<String, String>();
        // If the package lookup fails, the exception is printed and whatever entries were already
        // added are returned, which may be none.
        try {
            PackageInfo packageInfo = AppSDK.getInstance().getActContext().getPackageManager().getPackageInfo(AppSDK.getInstance().getActContext().getPackageName(), 0);
            String version = packageInfo.versionName;        //版本号
            int buildNumber = packageInfo.versionCode;    //build号
            params.put("version", version);
            params.put("build", String.valueOf(buildNumber));
            params.put("platform", "android");
            params.put("system", "Android " + Build.VERSION.RELEASE);
            params.put("brand", Build.BRAND);
            params.put("model", Build.MODEL + " <Android" + Build.VERSION.RELEASE + ">");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    public static String getDistinctId() {
        String distinctId = Utils.getObjectByKey(CommonConst.CONST_KEY_DISTINCT_ID, String.class);
        if (distinctId == null) {
            distinctId = "DID-" + UUID.randomUUID();
            Utils.setObjectByKey(CommonConst.CONST_KEY_DISTINCT_ID, distinctId);
        }

        return distinctId;
    }

    public static String getFormatAmount(int amount) {
        // The amount is in hundredths. For example, 1234 becomes "12.34" and -5 becomes "-0.05".
        // The format always shows two decimals.
        double dAmount = 0.01 * amount;
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(dAmount);
    }

    public static String getMetaDataValue(String key) {
        try {
            ApplicationInfo appInfo = AppSDK.getInstance().getActContext().getPackageManager()
                    .getApplicationInfo(AppSDK.getInstance().getActContext().getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null when the key is absent or holds a value that is not a
            // string.
            return appInfo.metaData != null ? appInfo.metaData.getString(key) : null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T getObjectByKey(String key, Class<T> classOfT) {
        // The key is trimmed before hashing. setObjectByKey and removeObjectByKey hash the key as
        // given, so callers should pass keys without surrounding whitespace.
        String fileName = Utils.stringToMd5(key.trim());

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(configPath + fileName);
            String json = getString(fileInputStream);
            if (json != null) {
                return GsonFactory.getSingletonGson().fromJson(json, classOfT);
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static String getString(InputStream inputStream) {
        // The caller owns and closes the stream. Line breaks are dropped because lines are joined
        // without separators. An IOException part-way through returns the text read so far.
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuilder sb = new StringBuilder("");
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    public static String getUDID() {
        return getObjectByKey(CommonConst.CONST_UDID, String.class);
    }

    public static String imageToBase64(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            return null;
        }
        String data = null;
        InputStream in = null;

        try {
            in = new FileInputStream(imgPath);
            // The buffer is sized by available(), and the whole file is encoded on one line
            // without wrapping. Any failure returns null.
            byte[] bytes = new byte[in.available()];

            in.read(bytes);
            data = Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppSDK.getInstance().getActContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the result is false. Otherwise it reports whether the active
        // network is available.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            return ni.isAvailable();
        }

        return false;
    }

    public static boolean isScreenOrientationPortrait() {
        int orientation = AppSDK.getInstance().getActContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }

        return false;
    }

    public static Map<String, Object> jsonObjToMap(JSONObject json) throws JSONException {
        Map<String, Object> retMap = new HashMap<String, Object>();

        // Every value goes through fromJson, so nested JSONObjects and JSONArrays become Maps and
        // Lists. Key order is not kept because the result is a HashMap.
        Iterator<String> keysItr = json.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = json.get(key);

            retMap.put(key, fromJson(value));
        }
        return retMap;
    }

    public static String leftSide(String str) {
        // Odd lengths return null. Even lengths split exactly in half, so "abcd" gives "ab" here
        // and "cd" from rightSide.
        if (str.length() % 2 != 0) {
            return null;
        }
        return str.substring(0, str.length() / 2);
    }

    public static void makeDirs(String path) {
        if (path != null) {
            File fileDir = new File(path);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
        }
    }

    public static String mapToJson(Map<String, Object> paramsMap) {
        String params = "";
        try {
            // Serialisation uses Jackson's ObjectMapper rather than the Gson instance used
            // elsewhere. On failure the result stays an empty string, never null.
            ObjectMapper mapper = new ObjectMapper();
            params = mapper.writeValueAsString(paramsMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    public static String objectToJson(Object src) {
        if (src != null) {
            return GsonFactory.getSingletonGson().toJson(src);
        }

        return null;
    }

    public static Map<String, Object> objectToMap(Object src) {
        // The object is converted by serialising it to Gson JSON and parsing that JSON back into
        // an untyped Map.
        String json = GsonFactory.getSingletonGson().toJson(src);
        return GsonFactory.getSingletonGson().fromJson(json, Map.class);
    }

    public static void removeDeviceID() {
        Utils.removeObjectByKey(CommonConst.CONST_DEVICE_ID);
    }

    public static void removeDistinctId() {
        Utils.removeObjectByKey(CommonConst.CONST_KEY_DISTINCT_ID);
    }

    public static boolean removeObjectByKey(String key) {
        key = Utils.stringToMd5(key);
        File file = new File(configPath + key);
        // The return value says whether the file existed. The result of delete is not checked.
        if (file.exists()) {
            file.delete();
            return true;
        }

        return false;
    }

    public static void removeUDID() {
        // The UDID file is deleted only when it can be read back as a string.
        if (Utils.getObjectByKey(CommonConst.CONST_UDID, String.class) != null) {
            Utils.removeObjectByKey(CommonConst.CONST_UDID);
        }
    }

    public static String rightSide(String str) {
        if (str.length() % 2 != 0) {
            return null;
        }
        return str.substring(str.length() / 2, str.length());
    }

    public static String saveBitmapToFile(String fileName, Bitmap bmp) {
        // The file goes under the app's external files directory, in a download folder that is
        // created if needed. A file with the same name is overwritten.
        String filePath = AppSDK.getInstance().getActContext().getExternalFilesDir("") + "/download/" + fileName;
        //如果文件夹不存在，则创建文件夹
        File topDir = new File(AppSDK.getInstance().getActContext().getExternalFilesDir("") + "/download/");
        if (!topDir.exists()) {
            topDir.mkdirs();
        }

        File file = new File(filePath);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return filePath;
    }

    public static boolean setDeviceID(String ID) {
        // The old file is deleted first, then the new value is written. If the write fails, no
        // device ID is stored.
        Utils.removeObjectByKey(CommonConst.CONST_DEVICE_ID);
        return Utils.setObjectByKey(CommonConst.CONST_DEVICE_ID, ID);
    }

    public static boolean setObjectByKey(String key, Object value) {
        // Null values are refused without touching disk. Any other value replaces the file for its
        // key.
        if (value == null) {
            return false;
        }

        key = Utils.stringToMd5(key);

        File fileDir = new File(configPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        File file = new File(configPath + key);
        try (OutputStream outputStream = new FileOutputStream(file)) {
            String jsonValue = GsonFactory.getSingletonGson().toJson(value);
            if (jsonValue != null) {
                // getBytes uses the platform default charset, while getString reads the file back
                // as UTF-8.
                outputStream.write(jsonValue.getBytes());
                outputStream.flush();

                return true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void showToast(String msg) {
        // Toast.makeText needs a thread with a Looper, so call this from the main thread.
        Toast toast = Toast.makeText(AppSDK.getInstance().getActContext(), msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static String signUrl(String url, String body) {
        String gameVersion = "android-" + AppSDK.getInstance().getAppSDKConfig().SdkVersion;
        String gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
        Log.d("TAG", "url= " + url);
        Log.d("TAG", "gameVersion= " + gameVersion);
        Log.d("TAG", "gameId= " + gameId);
        Log.d("TAG", "body= " + body);
        // The body is only checked for null and is not added to the URL. The query uses "&" when
        // the URL already has a "?" and "?" otherwise. The timestamp is in whole seconds. Calling
        // getDeviceID may create and persist a device ID.
        if (url != null && gameId != null && body != null) {
            long timestamp = System.currentTimeMillis() / 1000L;
            return url + (url.contains("?") ? "&" : "?") + "gameId=" + gameId + "&timestamp=" + String.valueOf(timestamp) + "&version=" + gameVersion + "&gameTp=app&system=android&deviceUniqueId=" + Utils.getDeviceID();
        }

        return null;
    }

    public static String signUrl(String url, Map body) {
        // mapToJson returns an empty string on failure rather than null, so this overload signs
        // the URL even when the map could not be serialised.
        return Utils.signUrl(url, Utils.mapToJson(body));
    }

    /**
     * MD5编码
     *
     * @param origin 原始字符串
     * @return 经过MD5加密之后的结果
     */
    public static String stringToMd5(String origin) {
        // Each of the 16 digest bytes becomes two lowercase hex digits, zero-padded (0x0a becomes
        // "0a"), giving 32 characters. The empty-string result applies only if MD5 is unavailable.
        String resultString = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(origin.getBytes(StandardCharsets.UTF_8));
            byte[] bytes = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
                    sb.append("0").append(Integer.toHexString(0xFF & bytes[i]));
                } else {
                    sb.append(Integer.toHexString(0xFF & bytes[i]));
                }
            }
            resultString = sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return resultString;
    }

    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        // The array is converted element by element in order, with nested values going through
        // fromJson.
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            list.add(fromJson(value));
        }
        return list;
    }

    public static String transCode(String k2, int times) {
        String tk = k2;
        // Each level splits the string in half and puts the converted right half before the
        // converted left half. For example, "abcd" with 1 becomes "cdab", and with 2 becomes
        // "dcba". Every level needs an even length because leftSide and rightSide return null for
        // odd lengths.
        if (times > 0) {
            String origin2 = Utils.rightSide(k2);
            String origin1 = Utils.leftSide(k2);
            times--;
            tk = Utils.transCode(origin2, times) + Utils.transCode(origin1, times);
        }

        return tk;
    }

    /**
     * This is set when the class is initialised, which calls getActContext().getCacheDir(). The
     * first use of Utils must therefore come after AppSDK returns a context.
     */
    private static final String configPath = AppSDK.getInstance().getActContext().getCacheDir() + "/config/";

    private static final String TAG = "Utils";

    private static int computeInitialSampleSize(
            BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // The options must already hold the decoded bounds. A value of -1 disables a limit. For
        // example, 4000x3000 with a maximum of 1000000 pixels and a minimum side of 500 gives
        // lowerBound ceil(sqrt(12)) = 4 and upperBound min(8, 6) = 6, so the result is 6.
        double w = options.outWidth;
        double h = options.outHeight;

        int lowerBound =
                (maxNumOfPixels == -1)
                        ? 1
                        : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound =
                (minSideLength == -1)
                        ? 128
                        : (int)
                        Math.min(
                                Math.floor(w / minSideLength),
                                Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        }

        if (minSideLength == -1) {
            return lowerBound;
        }

        return upperBound;
    }

    public static a_2 withOAID() {
        // The predicates on c are tested in a fixed order, and the first match chooses which a_2
        // implementation is built with the SDK context. The order matters when more than one check
        // is true, and i is returned, without a context, when none are.
        if (c.m() || c.j()) {
            return new com.b.a.a.a.c(AppSDK.getInstance().getActContext());
        }
        if (c.l()) {
            return new d(AppSDK.getInstance().getActContext());
        }
        if (c.k()) {
            return new f(AppSDK.getInstance().getActContext());
        }
        if (c.d() || c.h()) {
            return new k(AppSDK.getInstance().getActContext());
        }
        if (c.i()) {
            return new h(AppSDK.getInstance().getActContext());
        }
        if (c.f()) {
            return new j(AppSDK.getInstance().getActContext());
        }
        if (c.a()) {
            return new a(AppSDK.getInstance().getActContext());
        }
        if (c.b()) {
            return new b(AppSDK.getInstance().getActContext());
        }
        if (c.e() || c.g()) {
            return new g(AppSDK.getInstance().getActContext());
        }
        if (c.c() || c.n() || c.o()) {
            return new e(AppSDK.getInstance().getActContext());
        }
        return new i();
    }
}
