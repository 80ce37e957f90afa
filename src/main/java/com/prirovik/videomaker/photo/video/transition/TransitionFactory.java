/*
 * Maps indices 0 to 5 to the six transition classes and builds them. listTransitions and
 * randomTransition both go through createTransition, so every call returns new instances. The list
 * holds the transitions in index order.
 */
package com.prirovik.videomaker.photo.video.transition;

import com.prirovik.videomaker.photo.video.exception.UnsupportedTypeException;

import java.util.ArrayList;
import java.util.List;

public class TransitionFactory {
    public static Transition createTransition(int index) {

        Transition transition;
        // Any index outside 0 to 5, including a negative one, reaches default and throws
        // UnsupportedTypeException.
        switch (index) {
            case 0:
                transition = new DefaultTransition();
                break;
            case 1:
                transition = new CircleInTransition();
                break;
            case 2:
                transition = new DynamicTransition();
                break;
            case 3:
                transition = new FenceTransition();
                break;
            case 4:
                transition = new SlideTransition();
                break;
            case 5:
                transition = new XFadeTransition();
                break;
            default:
                throw new UnsupportedTypeException(
                );
        }
        return transition;
    }

    public static List<Transition> listTransitions() {
        List<Transition> result = new ArrayList<>();
        result.add(createTransition(0));
        result.add(createTransition(1));
        result.add(createTransition(2));
        result.add(createTransition(3));
        result.add(createTransition(4));
        result.add(createTransition(5));
        return result;
    }

    public static Transition randomTransition() {
        // Math.random() is below 1, so 6 * Math.random() truncates to 0 through 5 and never
        // reaches the throwing default; each index has a one-in-six chance.
        int transType = (int) (6 * Math.random());
        return TransitionFactory.createTransition(transType);
    }
}
