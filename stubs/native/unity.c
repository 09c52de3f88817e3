/* Stand-in for Unity's native engine library "unity": loaded by UnityActivity.InitIL2cpp, nothing
 * in it is called from Java. */
int unity_stub_loaded = 1;
