package com.lorlenix.bumptech.glide;

/**
 * @param <TranscodeType> The type of resource that will be delivered.
 */
public final class b_2<TranscodeType> extends l<b_2<TranscodeType>, TranscodeType> {

}
