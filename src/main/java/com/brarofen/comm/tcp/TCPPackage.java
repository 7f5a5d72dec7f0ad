/*
 * Pairs a wire header with a body. The constructor presets a DATA header with zeroed flags, and
 * setBody keeps the header length in step with the body.
 */
package com.brarofen.comm.tcp;

public class TCPPackage {
    public TCPPackageHeader header;
    public byte[] body;

    public TCPPackage() {
        header = new TCPPackageHeader();
        header.length = 0;
        header.type = TCPPackageHeader.DATA;
        header.encoder = 0;
        header.zip = 0;
        header.extra = 0;
    }

    public void setBody(byte[] body) {
        this.header.length = body.length;
        this.body = body;
    }
}
