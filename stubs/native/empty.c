/* Empty: the native libraries the SDK loads (baselibs-lib, native2-lib, madblibs-lib, msaoaidsec) are built from this file so that System.loadLibrary succeeds here. */
