package app.util2;

public class MemoryInfo {

    private static long cachedMaxMemory = -1;

    public static long getMaxMemory() {
        // A negative value means not yet read, so the runtime limit is fetched once and reused.
        if (cachedMaxMemory < 0) {
            /* Returns the maximum amount of memory that the Java
            virtual machine will attempt to use. If there is no
            inherent limit then the value Long.MAX_VALUE will be returned.*/
            cachedMaxMemory = Runtime.getRuntime().maxMemory();
        }
        return cachedMaxMemory;
    }

    /**
     * Integer division first, e.g. 3145728 gives 3145728 B, 3072 KB, 3.00 MB.
     */
    public static String formatSize(int size) {
        return String.format("%d B, %d KB, %.2f MB", size, size / 1024, size / 1024 / 1024f);
    }
}
