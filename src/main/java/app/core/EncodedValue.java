/*
 * Base for values already in ASN.1 DER form. get and unwrap return the instance itself, and encode
 * writes it through a DerOutputStream, which depends on subclasses for getSerializedSize and
 * writeTo. Equality is final here and compares against a ContentProvider's get() through
 * isEqualTo.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 编码的值
 */
public abstract class EncodedValue extends Asn1Encodable {

    EncodedValue(){
    }

    /**
     * 自己已经是编码的值了，就没有进行转化了
     */
    @Override
    public final EncodedValue get() {
        return this;
    }

    /**
     * 把当前值编码写入输出流
     */
    @Override
    public final void encode(OutputStream outputStream) throws IOException {
        DerOutputStream out = new DerOutputStream(outputStream);

        out.writeValue(this);
    }

    /**
     * 计算当前asn1编码值的整体长度
     */
    abstract int getSerializedSize() throws IOException;

    /**
     * 按照不同的类型写入编码
     */
    abstract void writeTo(DerOutputStream out) throws IOException;

    /**
     * 判断两个EncodedValue是否相同
     */
    public abstract boolean isEqualTo(EncodedValue obj);

    @Override
    public final boolean equals(Object that) {
        if (this == that) {
            return true;
        } else if (!(that instanceof ContentProvider)) {
            return false;
        } else {
            return this.isEqualTo(((ContentProvider)that).get());
        }
    }

    /**
     * 获取对应的值
     */
    EncodedValue unwrap() {
        return this;
    }
}
