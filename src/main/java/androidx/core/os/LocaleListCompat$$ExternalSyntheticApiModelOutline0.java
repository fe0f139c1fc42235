/*
 * Static helpers that each do one step against an Android or AndroidX type: build a builder or
 * animation object, cast an Object to a listener or receiver interface, or pass a call on to a
 * CoordinatorLayout or SearchView.SearchAutoComplete. They keep no state, so call order does not
 * matter, and each returns exactly what the wrapped constructor, cast or call gives. Overloads of
 * m differ only in their parameter types.
 */
package androidx.core.os;

import android.content.ClipData;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ImageDecoder;
import android.graphics.Insets;
import android.os.OutcomeReceiver;
import android.text.PrecomputedText;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ContentInfo;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final /* synthetic */ class LocaleListCompat$$ExternalSyntheticApiModelOutline0 {
    public static /* bridge */ /* synthetic */ PrecomputedText.Params.Builder m(TextPaint textPaint) {
        return new PrecomputedText.Params.Builder(textPaint);
    }

    /**
     * The int is passed unchanged as the ContentInfo source value, together with the clip.
     */
    public static /* bridge */ /* synthetic */ ContentInfo.Builder m(ClipData clipData, int i) {
        return new ContentInfo.Builder(clipData, i);
    }

    /**
     * Starts a builder from an existing ContentInfo, so its fields can be copied and then changed.
     */
    public static /* bridge */ /* synthetic */ ContentInfo.Builder m(ContentInfo contentInfo) {
        return new ContentInfo.Builder(contentInfo);
    }

    /**
     * The first Insets is the lower bound and the second the upper bound, matching the order the
     * Bounds constructor takes.
     */
    public static /* bridge */ /* synthetic */ WindowInsetsAnimation.Bounds m(Insets insets, Insets insets2) {
        return new WindowInsetsAnimation.Bounds(insets, insets2);
    }

    /**
     * i is the type mask and j the duration in milliseconds, passed straight through.
     */
    public static /* bridge */ /* synthetic */ WindowInsetsAnimation m(int i, Interpolator interpolator, long j) {
        return new WindowInsetsAnimation(i, interpolator, j);
    }

    public static /* bridge */ /* synthetic */ void m() {
    }

    /**
     * Passes every argument through in the same order, with no checks here.
     */
    public static /* bridge */ /* synthetic */ void m(CoordinatorLayout coordinatorLayout, Context context, int[] iArr, AttributeSet attributeSet, TypedArray typedArray, int i, int i2) {
        coordinatorLayout.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, i, i2);
    }

    public static /* bridge */ /* synthetic */ void m(SearchView.SearchAutoComplete searchAutoComplete, int i) {
        searchAutoComplete.setInputMethodMode(i);
    }

    public static /* bridge */ /* synthetic */ void m$1() {
    }

    public static /* bridge */ /* synthetic */ void m(SearchView.SearchAutoComplete searchAutoComplete) {
        searchAutoComplete.refreshAutoCompleteResults();
    }

    /**
     * A null obj comes back as null, and a non-null object of another type makes the cast throw
     * ClassCastException.
     */
    public static /* bridge */ /* synthetic */ ImageDecoder.OnHeaderDecodedListener m(Object obj) {
        return (ImageDecoder.OnHeaderDecodedListener) obj;
    }

    /**
     * Follows the same cast rule for the raw OutcomeReceiver type, so the caller's generic types
     * go unchecked.
     */
    public static /* bridge */ /* synthetic */ OutcomeReceiver m_3(Object obj) {
        return (OutcomeReceiver) obj;
    }
}
