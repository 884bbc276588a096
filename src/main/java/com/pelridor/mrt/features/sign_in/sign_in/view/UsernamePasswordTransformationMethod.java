/*
 * Masks the leading characters of displayed text and leaves the rest visible. getTransformation
 * wraps the source in a MaskedCharSequence, which reads through to that source on each call
 * instead of copying it.
 */
package com.pelridor.mrt.features.sign_in.sign_in.view;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class UsernamePasswordTransformationMethod extends PasswordTransformationMethod {

    private char mMaskCharacter;
    private int mNumberOfCharacetrs;

    public UsernamePasswordTransformationMethod(char maskCharacter, int numberOfCharacetrs) {
        mMaskCharacter = maskCharacter;
        mNumberOfCharacetrs = numberOfCharacetrs;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new MaskedCharSequence(source);
    }

    private class MaskedCharSequence implements CharSequence {

        private CharSequence source;

        public MaskedCharSequence(CharSequence source) {
            this.source = source;
        }

        @Override
        public char charAt(int index) {
            // Positions below mNumberOfCharacetrs show mMaskCharacter. With mask '*' and count 3,
            // "abcdef" reads as "***def". A count of zero or less masks nothing, and a count at or
            // past the length masks everything.
            return index < mNumberOfCharacetrs ? mMaskCharacter : source.charAt(index);
        }

        @Override
        public int length() {
            return source.length();
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Returns masked text, matching charAt.
            return toString().subSequence(start, end);
        }

        @Override
        public String toString() {
            // Builds the masked text one charAt at a time, so subSequence walks the whole length
            // even when it only needs a short slice.
            StringBuilder builder = new StringBuilder(length());
            for (int i = 0; i < length(); i++) {
                builder.append(charAt(i));
            }
            return builder.toString();
        }


    }

}
