// Page side of the Cordova exec bridge. cordova.exec(success, fail, service, action, args) goes to
// the native _cordovaNative.exec(service, action, callbackId, argsJson); the native answer comes
// back as cordova.callbackFromNative(callbackId, isSuccess, message).
(function () {
    var callbackId = Math.floor(Math.random() * 1000000000);
    var callbacks = {};
    window.cordova = {
        exec: function (success, fail, service, action, args) {
            if (!window._cordovaNative) {
                if (fail) fail('no native bridge');
                return;
            }
            var id = service + callbackId++;
            callbacks[id] = {success: success, fail: fail};
            window._cordovaNative.exec(service, action, id, JSON.stringify(args || []));
        },
        callbackFromNative: function (id, isSuccess, message) {
            var callback = callbacks[id];
            if (!callback) return;
            delete callbacks[id];
            var fn = isSuccess ? callback.success : callback.fail;
            if (fn) fn(message);
        }
    };
    var script = document.createElement('script');
    script.src = 'cordova_plugins.js';
    document.head.appendChild(script);
})();
