// Start-up values of the logic module; the app sets them before it calls onLoad().
var variable = { isAdmob: false };
var swingDeviceStart = { appId: null, TMP_PW: null, started: false };
