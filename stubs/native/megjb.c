/* Stand-in for the native library megjb, loaded by InitLoadLibApp: it holds nothing. */
