// Stand-in for the old WeChat SDK's WXMediaMessage (com.tencent.mm.sdk.modelmsg), which no registry
// serves: the shared message and the fields the app fills.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** What a message carries: a web page or a picture. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
