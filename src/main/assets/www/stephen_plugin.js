// Page side of the plugin "StephenPlugin": StephenPlugin.exec(action, args, success, fail).
window.StephenPlugin = {
    exec: function (action, args, success, fail) {
        cordova.exec(success, fail, 'StephenPlugin', action, args);
    }
};
