/*
 * Saves, loads, finds and deletes named lighting scenes. Each scene is a list of ControlData
 * written with Java object streams to one .txt file per name in the DIYScene folder under
 * Global.RootPath. OnCreate and OnResolve share the ControlDataList field.
 */
package com.ObteTra.obtetra;

import com.ObteTra.obtetra.Manager.ControlData;
import com.ObteTra.obtetra.Manager.Global;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class LampSceneDIY {
    /**
     * DIY存放路径
     */
    private String DIYPath = Global.RootPath + "/DIYScene/";

    private ArrayList<ControlData> ControlDataList;

    /**
     * 清空所有的DIY场景
     */
    public void Empty() {
        // If the folder does not exist, listFiles returns null and the exception from the loop is
        // caught, so the call does nothing. delete does not remove subfolders that still hold
        // files.
        try {
            // 进入DIY目录
            File file = new File(DIYPath);
            File[] files = file.listFiles();
            for (File temp_file : files) {
                temp_file.delete();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 创建一个灯光场景
     *
     * @param controlDataList
     */
    public void OnCreate(String Name, ArrayList<ControlData> controlDataList) {
        ControlDataList = controlDataList;
        try {
            File file = new File(DIYPath);
            if (!file.exists()) {
                // mkdir creates only the last folder, so Global.RootPath must already exist.
                file.mkdir();
            }
            // A scene saved under an existing name overwrites that file.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(DIYPath + Name + ".txt"));
            out.writeObject(ControlDataList);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取一个灯光场景
     */
    public ArrayList<ControlData> OnResolve(String Name) {
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(DIYPath + Name + ".txt");
            // On any failure the stack trace is printed and the method returns the list from the
            // previous OnCreate or OnResolve call, or null if there was none.
            ControlDataList = (ArrayList<ControlData>) new ObjectInputStream(fileIn).readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException ignored) {
                }
            }
        }
        return ControlDataList;
    }

    public boolean FindResources(String name) {
        boolean ExistResources = false;
        try {
            // 进入DIY目录
            File file = new File(DIYPath);

            File[] files = file.listFiles();
            for (File temp_file : files) {
                if (temp_file.exists()) {
                    // Compares the name against each file name with its extension removed, so
                    // DIYScene/Party.txt matches Party.
                    if (getFileName(temp_file.getPath()).equals(name)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {

        }
        return ExistResources;
    }

    private String getFileName(String pathAndFileName) {
        // For /a/DIYScene/Party.txt, start is the index just after the last slash and end is the
        // index of the last dot, which gives Party. A path with no dot returns null.
        int start = pathAndFileName.lastIndexOf("/") + 1;
        int end = pathAndFileName.lastIndexOf(".");
        if (start != -1 && end != -1) {
            return pathAndFileName.substring(start, end);
        } else {
            return null;
        }
    }


}
