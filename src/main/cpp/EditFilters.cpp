// Native part of the filters (library "EditFilters"). Every function works in place on the
// cv::Mat whose address Java passes (Mat.getNativeObjAddr()).
#include <jni.h>
#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>
#include <algorithm>
#include <cmath>
#include <vector>

namespace {

// dst[c] = table[c * 256 + src[c]] for each of the first `channels` channels.
void applyLut(cv::Mat &m, const jint *table, int channels) {
    cv::Mat lut(1, 256, CV_8UC(m.channels()));
    for (int v = 0; v < 256; v++)
        for (int c = 0; c < m.channels(); c++)
            lut.ptr<uchar>(0)[v * m.channels() + c] =
                c < channels ? cv::saturate_cast<uchar>(table[c * 256 + v]) : (uchar)v;
    cv::LUT(m, lut, m);
}

void lutFromJava(JNIEnv *env, jlong addr, jintArray table, int channels) {
    cv::Mat &m = *(cv::Mat *)addr;
    jint *t = env->GetIntArrayElements(table, nullptr);
    if (env->GetArrayLength(table) >= channels * 256)
        applyLut(m, t, std::min(channels, m.channels()));
    env->ReleaseIntArrayElements(table, t, JNI_ABORT);
}

// One colour channel of a blend mode; b is the lower layer, a the upper, both 0..1.
float blend(int mode, float b, float a) {
    switch (mode) {
    case 1: return b * a;                                              // multiply
    case 2: return 1 - (1 - b) * (1 - a);                              // screen
    case 3: return b < 0.5f ? 2 * b * a : 1 - 2 * (1 - b) * (1 - a);   // overlay
    case 4: return (1 - 2 * a) * b * b + 2 * a * b;                    // soft light
    default: return a;                                                 // normal
    }
}

} // namespace

extern "C" {

JNIEXPORT void JNICALL Java_com_ralveno_filters_edit_ImageFilterGrayLevelAdjust_nativeApplyFilter(
        JNIEnv *env, jobject, jlong mat, jintArray bins) {
    lutFromJava(env, mat, bins, 4);
}

JNIEXPORT void JNICALL Java_com_ralveno_filters_edit_ImageFilterGrayLevelAdjust_nativeApplyFilterLive(
        JNIEnv *env, jobject, jlong mat, jintArray bins) {
    lutFromJava(env, mat, bins, 4);
}

JNIEXPORT void JNICALL Java_com_ralveno_filters_artistic_ImageFilterMirror_nativeApplyFilterLive(
        JNIEnv *env, jobject, jlong mat, jintArray colorBalance) {
    lutFromJava(env, mat, colorBalance, 3);
}

// High pass: the image less its Gaussian blur, around mid grey.
JNIEXPORT void JNICALL Java_com_ralveno_filters_edit_ImageFilterHighPass_nativeApplyFilter(
        JNIEnv *, jobject, jlong mat, jint diameter) {
    cv::Mat &src = *(cv::Mat *)mat;
    int k = std::max(1, (int)diameter) | 1;
    cv::Mat blurred;
    cv::GaussianBlur(src, blurred, cv::Size(k, k), 0);
    cv::addWeighted(src, 1.0, blurred, -1.0, 128.0, src);
}

// below: RGBA, above: BGR of the same size. The blend of above over below (mode as in blend())
// is mixed into below's colour at alpha percent; below's alpha stays.
JNIEXPORT void JNICALL Java_com_ralveno_filters_edit_ImageFilterCombineLayers_nativeApplyFilter(
        JNIEnv *, jobject, jlong belowAddr, jlong aboveAddr, jint mode, jint alpha) {
    cv::Mat &below = *(cv::Mat *)belowAddr;
    cv::Mat &above = *(cv::Mat *)aboveAddr;
    if (above.empty() || above.size() != below.size())
        return;
    float w = std::min(100, std::max(0, (int)alpha)) / 100.0f;
    for (int y = 0; y < below.rows; y++) {
        uchar *b = below.ptr<uchar>(y);
        const uchar *a = above.ptr<uchar>(y);
        for (int x = 0; x < below.cols; x++, b += below.channels(), a += above.channels())
            for (int c = 0; c < 3; c++) {
                float lower = b[c] / 255.0f, upper = a[2 - c] / 255.0f;
                b[c] = cv::saturate_cast<uchar>(255.0f * (lower * (1 - w) + blend(mode, lower, upper) * w));
            }
    }
}

// Motion blur: the mean of `divisions` copies shifted along a line of amount percent of
// maxAllowedLength at `angle` degrees. A 4-channel RGBA input comes back as 3-channel BGR.
JNIEXPORT void JNICALL Java_com_ralveno_filters_edit_ImageFilterLinearBlur_nativeApplyFilter(
        JNIEnv *, jobject, jlong mat, jint amount, jint divisions, jint angle, jdouble maxAllowedLength) {
    cv::Mat &src = *(cv::Mat *)mat;
    if (src.channels() == 4)
        cv::cvtColor(src, src, cv::COLOR_RGBA2BGR);
    int n = std::max(1, (int)divisions);
    double length = amount / 100.0 * maxAllowedLength;
    double theta = angle * CV_PI / 180.0;
    if (n == 1 || length <= 0)
        return;
    cv::Mat sum = cv::Mat::zeros(src.size(), CV_32FC(src.channels())), shifted, shiftedF;
    for (int i = 0; i < n; i++) {
        double t = (double)i / (n - 1) - 0.5;
        cv::Mat shift = (cv::Mat_<double>(2, 3) << 1, 0, t * length * std::cos(theta), 0, 1, t * length * std::sin(theta));
        cv::warpAffine(src, shifted, shift, src.size(), cv::INTER_LINEAR, cv::BORDER_REPLICATE);
        shifted.convertTo(shiftedF, CV_32F);
        sum += shiftedF;
    }
    sum.convertTo(src, src.type(), 1.0 / n);
}

// frame, galaxy: RGB of one size; alphaMask: 1, 3 or 4 channels of that size (its last channel is
// the weight); contrast: a lookup image whose first row maps each value per channel.
JNIEXPORT void JNICALL Java_com_ralveno_filters_edit_ImageFilterGalaxy_nativeApplyFilterLive(
        JNIEnv *, jobject, jlong frameAddr, jlong galaxyAddr, jlong alphaAddr, jlong contrastAddr) {
    cv::Mat &frame = *(cv::Mat *)frameAddr;
    cv::Mat &galaxy = *(cv::Mat *)galaxyAddr;
    cv::Mat &alphaMask = *(cv::Mat *)alphaAddr;
    cv::Mat &contrast = *(cv::Mat *)contrastAddr;
    bool mix = galaxy.size() == frame.size() && alphaMask.size() == frame.size() && galaxy.channels() == 3;
    bool lookup = !contrast.empty() && contrast.cols >= 256 && contrast.channels() == 3;
    for (int y = 0; y < frame.rows; y++) {
        uchar *f = frame.ptr<uchar>(y);
        for (int x = 0; x < frame.cols; x++, f += 3) {
            if (mix) {
                const uchar *g = galaxy.ptr<uchar>(y) + 3 * x;
                const uchar *m = alphaMask.ptr<uchar>(y) + alphaMask.channels() * x;
                float a = m[alphaMask.channels() - 1] / 255.0f;
                for (int c = 0; c < 3; c++) {
                    float screen = 255.0f - (255.0f - f[c]) * (255.0f - g[c]) / 255.0f;
                    f[c] = cv::saturate_cast<uchar>(f[c] * (1 - a) + screen * a);
                }
            }
            if (lookup)
                for (int c = 0; c < 3; c++)
                    f[c] = contrast.ptr<uchar>(0)[3 * f[c] + c];
        }
    }
}

} // extern "C"
