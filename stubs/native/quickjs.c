/* Stand-in for the native script library "quickjs": loaded by UnityActivity.InitIL2cpp, nothing
 * in it is called from Java. */
int quickjs_stub_loaded = 1;
