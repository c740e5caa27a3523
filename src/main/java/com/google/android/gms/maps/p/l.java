package com.google.android.gms.maps.p;

public interface l extends com.google.android.gms.dynamic.e_2 {
    void b(@androidx.annotation.l0 com.google.android.gms.maps.h_2 callback);
}
