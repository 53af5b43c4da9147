// The plugins' page-side scripts, loaded by cordova.js.
['stephen_plugin.js', 'plugins/vicky_plugin.js'].forEach(function (src) {
    var script = document.createElement('script');
    script.src = src;
    document.head.appendChild(script);
});
