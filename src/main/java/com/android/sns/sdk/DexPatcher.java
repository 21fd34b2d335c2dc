/*
 * Appends the classes of one dex file, or of every classes*.dex in a directory, to the app's class
 * loader at runtime. loadDex gathers the files into dexFiles. For each file it then builds a
 * PluginClassLoader over it and reads both loaders' dexElements through the BaseDexClassLoader
 * pathList field by reflection. It writes back the app's array with the plugin's elements added
 * after it. Lookup goes through dexElements in order, so a class already in the app wins over a
 * same-named one in the patch.
 */
package com.android.sns.sdk;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedList;

public class DexPatcher {

    private final String DEX_SUFFIX = ".dex";
    private final Context context;
    /**
     * Filled by collectDexFiles and read by injectDexFiles; loadDex clears it first so files from
     * an earlier call are not merged again.
     */
    private final LinkedList<File> dexFiles = new LinkedList<>();

    public DexPatcher(Context context){
        this.context = context;
        dexFiles.clear();
    }


    /**
     * 获取目录下所有.dex文件（按文件名进行排序）
     */
    private void collectDexFiles(File src){
        if(src == null || !src.exists()){
            return;
        }

        File[] files = null;
        if(src != null && src.exists()){
            if(src.isDirectory()){
                files = src.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        String fileName = pathname.getName();
                        return fileName.startsWith("classes") && fileName.endsWith(DEX_SUFFIX);
                    }
                });
            }else{
                // A plain file is taken as given, whatever its name.
                files = new File[]{ src };
            }
        }
        if(files != null && files.length > 0){
            // 排序dex文件名
            Arrays.sort(files);
            for(int i=0; i<files.length; i++){
                dexFiles.addFirst(files[i]);
            }
        }
    }


    public void loadDex(File src){
        dexFiles.clear();
        collectDexFiles(src);

        injectDexFiles(dexFiles, context.getClassLoader());
    }

    private Object getPathList(Object baseClassLoader) throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        // pathList is declared on BaseDexClassLoader, not on the runtime loader subclass, and
        // getDeclaredField does not search superclasses, so the class is named here; any loader
        // passed in must extend it.
        return getField(baseClassLoader, Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

    private void injectDexFiles(LinkedList<File> dexFiles, ClassLoader loader){
        try {
            // Created on first use under the app's files dir and passed to each plugin loader as
            // its optimized-output directory.
            File dexOpt = new File(context.getFilesDir(), "odex");
            if(!dexOpt.exists()){
                dexOpt.mkdirs();
            }
            for(File f : dexFiles){
                PluginClassLoader pluginClassLoader = new PluginClassLoader(context, f.getAbsolutePath(), dexOpt.getAbsolutePath());
                // Read again on each pass, so each merge builds on the array left by the previous
                // one and the elements keep the list order.
                Object appPathList = getPathList(loader);
                Object pluginPathList = getPathList(pluginClassLoader);
                Object appElementArray = getDexElements(appPathList);
                Object pluginElementArray = getDexElements(pluginPathList);

                // 合并
                Object mergedArray = concatArrays(appElementArray, pluginElementArray);
                Object pathList = getPathList(loader);
                // Replacing the whole field is what makes the app loader see the new elements;
                // neither source array is modified.
                setField(pathList, pathList.getClass(), "dexElements", mergedArray);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    private void setField(Object object, Class<?> cls, String fieldName, Object value) throws NoSuchFieldException, IllegalAccessException {
        Field field = cls.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(object, value);
    }

    private Object getField(Object object, Class<?> cls, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        Field field = cls.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(object);
    }


    private Object getDexElements(Object pathList) throws NoSuchFieldException, IllegalAccessException {
        return getField(pathList, pathList.getClass(), "dexElements");
    }

    private Object concatArrays(Object leftArr, Object rightArr){
        // The component type comes from the left array; with lengths 3 and 1 the result has 4
        // slots and the right element lands at index 3.
        Class<?> componentType = leftArr.getClass().getComponentType();
        int leftLength = Array.getLength(leftArr);
        int rightLength = Array.getLength(rightArr);
        Object result = Array.newInstance(componentType, leftLength + rightLength);
        System.arraycopy(leftArr, 0, result, 0, leftLength);
        System.arraycopy(rightArr, 0, result, leftLength, rightLength);
        return result;
    }
}
