package com.anythink.core.api;

// Stand-in for the ad SDK's ad info handed to ad events; the app reads none of it.
public class ATAdInfo {
}
