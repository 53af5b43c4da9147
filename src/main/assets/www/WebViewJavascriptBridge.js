// Page side of the JS bridge, injected by the app when a page finishes loading.
// Page -> native: WebViewJavascriptBridge.callHandler(name, data, callback) queues
// {handlerName, data, callbackId} and points a hidden iframe at yy://__QUEUE_MESSAGE__/; the app
// then calls _fetchQueue(), which hands the queue back as yy://return/_fetchQueue/<encoded JSON>.
// Native -> page: the app calls _handleMessageFromNative(json): a message with responseId answers
// a callHandler callback, any other goes to the handler the page registered under handlerName.
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var sendMessageQueue = [];
    var messageHandlers = {};
    var responseCallbacks = {};
    var uniqueId = 1;
    var messagingIframe = document.createElement('iframe');
    messagingIframe.style.display = 'none';
    document.documentElement.appendChild(messagingIframe);

    function doSend(message, responseCallback) {
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        sendMessageQueue.push(message);
        messagingIframe.src = 'yy://__QUEUE_MESSAGE__/';
    }

    window.WebViewJavascriptBridge = {
        registerHandler: function (handlerName, handler) {
            messageHandlers[handlerName] = handler;
        },
        callHandler: function (handlerName, data, responseCallback) {
            doSend({handlerName: handlerName, data: data}, responseCallback);
        },
        _fetchQueue: function () {
            var messageQueueString = JSON.stringify(sendMessageQueue);
            sendMessageQueue = [];
            messagingIframe.src = 'yy://return/_fetchQueue/' + encodeURIComponent(messageQueueString);
        },
        _handleMessageFromNative: function (messageJSON) {
            var message = JSON.parse(messageJSON);
            if (message.responseId) {
                var responseCallback = responseCallbacks[message.responseId];
                delete responseCallbacks[message.responseId];
                if (responseCallback) {
                    responseCallback(message.responseData);
                }
                return;
            }
            var handler = messageHandlers[message.handlerName];
            if (!handler) {
                return;
            }
            handler(message.data, function (responseData) {
                if (message.callbackId) {
                    doSend({responseId: message.callbackId, responseData: responseData});
                }
            });
        }
    };

    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady');
    readyEvent.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(readyEvent);
})();
