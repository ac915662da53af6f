package com.valvodex.generic;

public final class GenVolumesListFragmentContainer$$ExternalSyntheticBackport0 {
}
