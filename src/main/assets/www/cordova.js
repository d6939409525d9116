/*
 * Page side of the Cordova stand-in (see stubs/java/org/apache/cordova): cordova.exec carries a
 * call to window._cordovaNative.exec(service, action, callbackId, argsJson); the app answers with
 * cordova.callbackFromNative and fires document events with cordova.fireDocumentEvent.
 */
(function () {
    var callbacks = {};
    var nextId = 1;
    var STATUS_OK = 1;

    var cordova = window.cordova = {
        exec: function (success, fail, service, action, args) {
            var id = service + nextId++;
            callbacks[id] = {success: success, fail: fail};
            window._cordovaNative.exec(service, action, id, JSON.stringify(args || []));
        },
        callbackFromNative: function (id, isSuccess, status, args, keepCallback) {
            var callback = callbacks[id];
            if (!callback) {
                return;
            }
            if (isSuccess && status === STATUS_OK && callback.success) {
                callback.success.apply(null, args);
            } else if (!isSuccess && callback.fail) {
                callback.fail.apply(null, args);
            }
            if (!keepCallback) {
                delete callbacks[id];
            }
        },
        fireDocumentEvent: function (type) {
            var event = document.createEvent('Events');
            event.initEvent(type, false, false);
            document.dispatchEvent(event);
        }
    };

    document.addEventListener('DOMContentLoaded', function () {
        var script = document.createElement('script');
        script.src = 'cordova_plugins.js';
        script.onload = function () {
            cordova.fireDocumentEvent('deviceready');
        };
        document.head.appendChild(script);
    });
})();
