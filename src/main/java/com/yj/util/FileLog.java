/*
 * Builds, once when the class loads, a log file path from FLFile.getSDPath() with "/imerror.log"
 * appended, and a File object for that path.
 */
package com.yj.util;

import com.yj.common.FLFile;

import java.io.File;
import java.io.FileWriter;

/**
 * 错误日志类（当前不写入任何内容）
 */
public class FileLog {
    private static String cacheDir = FLFile.getSDPath();
    private static String fileName = cacheDir + "/imerror.log";
    private static FileWriter fileWriter;
    private static File logFile = new File(fileName);

    public static void e(String errContent) {
    }
}
