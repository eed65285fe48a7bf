package com.ralrofen.hnblife.fragment;

public interface GuideListener {
}
