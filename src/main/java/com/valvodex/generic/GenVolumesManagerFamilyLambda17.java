package com.valvodex.generic;

import java.util.function.ToDoubleFunction;

public final class GenVolumesManagerFamilyLambda17 implements ToDoubleFunction {
    @Override
    public final double applyAsDouble(Object volume) {
        return ((GenVolumesManager.Volume) volume).getSize();
    }
}
