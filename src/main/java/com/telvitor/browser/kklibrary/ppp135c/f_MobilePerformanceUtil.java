/*
 * Collects rough performance figures as strings: CPU usage parsed from one run of the top command,
 * available system memory from ActivityManager, and the heap this process currently holds from
 * Runtime. Each method stands alone and shares no state with the others.
 */
package com.telvitor.browser.kklibrary.ppp135c;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class f_MobilePerformanceUtil {

    /**
     * Expects top's first non-blank line in a form like "User 5%, System 3%, IOW 0%". Splitting on
     * % gives "User 5" and ", System 3"; the text after "User" and after "System" is parsed, so 5
     * + 3 returns "8". Any other layout, or no output, leaves the default "CPU".
     */
    public static String getCpuUsage(){
        String cpuUsage="CPU";
        try {
            Process process=Runtime.getRuntime().exec("top -n 1");
            BufferedReader reader=new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // skip blank lines until the first non-empty line or end of output
            do {
                line=reader.readLine();
            } while(line!=null && line.trim().length()<1);
            String[] arr=line.split("%");
            String usr=arr[0];
            String sys=arr[1];
            String[] arrUsr=usr.split("User");
            String[] arrSys=sys.split("System");
            String USEROUT_CPU="USER:" + arr[0] + "\n";
            String USEROUT_CPU2="CPU:" + arrUsr[1].trim() + " length:" + arrUsr[1].trim().length() + "\n";
            String SYSOUT_CPU2="SYS:" + arrSys[1].trim() + " length:" + arrSys[1].trim().length() + "\n";
            int user=Integer.parseInt(arrUsr[1].trim());
            int system=Integer.parseInt(arrSys[1].trim());
            int totalCpu=user + system;
            cpuUsage= String.valueOf(totalCpu);
        } catch (Exception e) { // also output "top" gives without a line or "%" (apps can't read it on newer Android)
            e.printStackTrace();
        }
        return cpuUsage;
    }

    public static String getAvailableMemory(Context context) {// 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is the system-wide available RAM in bytes; formatFileSize turns it into a
        // localized size string such as "1.50 GB".
        return Formatter.formatFileSize(context, mi.availMem);
    }

    /**
     * Reports Runtime.totalMemory, the heap currently allocated to this process, not device RAM.
     * For example, 268435456 bytes is cast to int and divided twice by 1024, giving "256MB".
     */
    public static String getTotalMemory() {
        long maxMemory=Runtime.getRuntime().totalMemory();
        int size=((int)maxMemory) / 1024/1024;
        return String.valueOf(size)+"MB";
    }

}
