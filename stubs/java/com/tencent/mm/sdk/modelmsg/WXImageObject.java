// Stand-in for the old WeChat SDK's WXImageObject (com.tencent.mm.sdk.modelmsg), which no registry
// serves: a shared picture, given as a local file path.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
}
