/*
 * Holds a native ad's values (strings, one image, a list of images, a Double, an Object, a Bundle
 * and two flags), each stored by a one-argument setter and returned by a no-argument getter with
 * no checks, so null is kept as given. A setter and a getter with the same letter often touch
 * different fields, so pairings must be read from the code.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.internal.ak;

import java.util.List;
import java.util.Map;

@ak
public class l {
	/**
	 * Field pairings: f is set by d(String) and read by f(); c by b(String) and c(); e by
	 * c(String) and e(); i by f(String) and i(); h by e(String) and h(). Fields a, d, b, g, j and
	 * k are set by the a(...) overloads and read by the getter named after the field.
	 */
	private String f;
	private String c;
	private String e;
	private String a;
	private NativeAd.Image d;
	private List<NativeAd.Image> b;
	private String i;
	private Double g;
	private String h;
	private com.google.android.gms.ads.h j;
	private Object k;
	/**
	 * Created once with the object and never replaced, so l() always returns this same Bundle and
	 * callers add extras to it in place.
	 */
	private Bundle l = new Bundle();
	/**
	 * m and n hold the last values given to a(boolean) and b(boolean).
	 */
	private boolean m;
	private boolean n;

	public final String a() {
		return this.a;
	}

	/**
	 * Non-final with an empty body, so on l itself this call does nothing; any work must come from
	 * a subclass override.
	 */
	public void a(View view, Map<String, View> viewMap, Map<String, View> otherViewMap) {
	}

	public final void a(NativeAd.Image value) {
		this.d = value;
	}

	public final void a(
			com.google.android.gms.ads.h value) {
		this.j = value;
	}

	public final void a(Double value) {
		this.g = value;
	}

	public final void a(Object value) {
		this.k = value;
	}

	public final void a(String value) {
		this.a = value;
	}

	public final void a(List<NativeAd.Image> value) {
		this.b = value;
	}

	public final void a(boolean value) {
		this.m = value;
	}

	public final List<NativeAd.Image> b() {
		return this.b;
	}

	public final void b(String value) {
		this.c = value;
	}

	public final void b(boolean value) {
		this.n = value;
	}

	public final String c() {
		return this.c;
	}

	public final void c(String value) {
		this.e = value;
	}

	public final NativeAd.Image d() {
		return this.d;
	}

	public final void d(String value) {
		this.f = value;
	}

	public final String e() {
		return this.e;
	}

	public final void e(String value) {
		this.h = value;
	}

	public final String f() {
		return this.f;
	}

	public final void f(String value) {
		this.i = value;
	}

	public final Double g() {
		return this.g;
	}

	public final String h() {
		return this.h;
	}

	public final String i() {
		return this.i;
	}

	public final com.google.android.gms.ads.h j() {
		return this.j;
	}

	public final Object k() {
		return this.k;
	}

	public final Bundle l() {
		return this.l;
	}

	public final boolean m() {
		return this.m;
	}

	public final boolean n() {
		return this.n;
	}
}
