package com.google.android.gms.maps.p;

public interface k extends com.google.android.gms.dynamic.e_2 {
    void a(@androidx.annotation.l0 com.google.android.gms.maps.f_2 callback);
}
