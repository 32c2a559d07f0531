/*
 * One Comparator class serves three sort orders, chosen by kind. context carries what the chosen
 * order needs: nothing for codec ranking, a target Rect for size distance, or a delegate function
 * otherwise. Results are differences, so lower ranks and smaller distances sort first.
 */
package app.sorting;

import android.graphics.Rect;
import android.media.MediaCodec;
import android.util.Size;

import cameraimpl.CodecInfo;

import java.util.Comparator;

import processing.CodecQuirkB;

import cameracore.CodecQuirkA;

import lambdas.ComparatorDelegate;

public final class SizeAndCodecComparator implements Comparator {

    public final int kind;
    public final Object context;

    public SizeAndCodecComparator(int kind, Object context) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (kind) {
            case 0:  // by the container class of the surface: MediaCodec last
                {
                    CodecInfo left = (CodecInfo) a;
                    CodecInfo right = (CodecInfo) b;
                    Class leftClass = left.surface.containerClass;
                    int rightRank = 0;
                    // Ranks are 0 for CodecQuirkA or CodecQuirkB containers, 2 for MediaCodec and
                    // 1 for any other class. For example, MediaCodec against CodecQuirkA gives 2 -
                    // 0 = 2, so the MediaCodec entry sorts after the other.
                    int leftRank = leftClass == MediaCodec.class
                            ? 2
                            : leftClass != CodecQuirkA.class && leftClass != CodecQuirkB.class ? 1 : 0;
                    Class rightClass = right.surface.containerClass;
                    if (rightClass == MediaCodec.class) {
                        rightRank = 2;
                    } else if (rightClass != CodecQuirkA.class && rightClass != CodecQuirkB.class) {
                        rightRank = 1;
                    }
                    return leftRank - rightRank;
                }
            case 1:  // by distance of the size to the size of the rect
                {
                    Rect targetBounds = (Rect) context;
                    Size lhs = (Size) a;
                    Size rhs = (Size) b;
                    // Sum of absolute width and height gaps; for example, target 1920x1080 against
                    // 1280x720 gives 640 + 360 = 1000.
                    int lDiff = Math.abs(lhs.getWidth() - targetBounds.width())
                            + Math.abs(lhs.getHeight() - targetBounds.height());
                    int rDiff = Math.abs(rhs.getWidth() - targetBounds.width())
                            + Math.abs(rhs.getHeight() - targetBounds.height());
                    return lDiff - rDiff;
                }
            default:  // delegates to the wrapped function
                {
                    // The delegate's result is cast to Number and narrowed to int, so a non-Number
                    // result throws ClassCastException.
                    return ((Number) ((ComparatorDelegate) context).compare(a, b)).intValue();
                }
        }
    }
}
