package com.valnevio.configuration.sdk;

public final class R {
}
