/*
 * Page side of the Cordova stand-in: the app's native actions (the Epi plug-in).
 * epi.call('showToast', {msg: '...', type: 1}, success, fail)
 */
window.epi = {
    call: function (action, args, success, fail) {
        cordova.exec(success, fail, 'Epi', action, [args || {}]);
    }
};
