// Page side of the plugin "VickyPlugin": VickyPlugin.exec(action, args, success, fail),
// e.g. VickyPlugin.exec('getHttpRequestParams', [true, text], function (params) {...}).
window.VickyPlugin = {
    exec: function (action, args, success, fail) {
        cordova.exec(success, fail, 'VickyPlugin', action, args);
    }
};
