/*
 * Runs two-step image recognition against a remote service. A client-credentials request first
 * fetches an access token, and that token is then posted as a form with the base64 image. Every
 * call fetches a fresh token; none is cached between calls. Responses arrive on the main thread
 * and are bound to the owner's lifecycle. Text recognition reduces the JSON to plain lines, while
 * object recognition passes the raw JSON through. Each failure reaches the caller's onFail as a
 * fixed message, and a null callback is tolerated.
 */
package com.syderex.alll.util.baidu;

import androidx.lifecycle.LifecycleOwner;

import com.rxjava.rxlife.RxLife;
import com.syderex.alll.util.Url;

import io.reactivex.rxjava3.observers.ResourceObserver;

import org.json.JSONArray;
import org.json.JSONObject;

import rxhttp.wrapper.param.RxHttp;

public class OcrUtils {

    //通用文字识别
    private static final String ocrClientId = "YOUR_OCR_CLIENT_ID";
    private static final String ocrClientSecret = "YOUR_OCR_CLIENT_SECRET";

    //通用物体识别
    private static final String classifyClientId = "YOUR_CLASSIFY_CLIENT_ID";
    private static final String classifyClientSecret = "YOUR_CLASSIFY_CLIENT_SECRET";

    /**
     * 通用文字识别
     *
     * @param owner    生命周期宿主，销毁时自动取消请求
     * @param imageBase64 图片
     * @param callback 回调
     */
    public static void accurateBasic(LifecycleOwner owner, String imageBase64, Callback callback) {
        // The outer result is the access token. It is passed to requestAccurateBasic, whose
        // argument order puts the callback before the token. Failures from either step go to the
        // caller's onFail unchanged.
        getAccessToken(owner, ocrClientId, ocrClientSecret, new Callback() {
            @Override
            public void onSuccess(String result) {
                // This inner result is the response JSON and shadows the outer token name.
                requestAccurateBasic(owner, new Callback() {
                    @Override
                    public void onSuccess(String result) {
                        if (callback != null) {
                            callback.onSuccess(analysisOnlyWords(result));
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        if (callback != null) {
                            callback.onFail(msg);
                        }
                    }
                }, result, imageBase64);
            }

            @Override
            public void onFail(String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }
            }
        });
    }

    /**
     * Appends each words_result item's "words" value plus a newline, so items "Hello" and "World"
     * give "Hello\nWorld\n". A parse error returns whatever was built so far. A response without
     * words_result yields "", which is still reported through onSuccess.
     */
    private static String analysisOnlyWords(String json) {
        StringBuilder result = new StringBuilder();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray wordsResult = jsonObject.getJSONArray("words_result");
            for (int i = 0; i < wordsResult.length(); i++) {
                JSONObject word = wordsResult.getJSONObject(i);
                String words = word.getString("words");
                result.append(words);
                result.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    private static void requestAccurateBasic(LifecycleOwner owner, Callback callback, String accessToken, String imageBase64) {
        // The try only catches exceptions thrown while building or subscribing. Network and HTTP
        // errors arrive through onError instead.
        try {
            // The path is appended directly, so the base URL needs its trailing separator.
            RxHttp.postForm(Url.ocrUrl + "rest/2.0/ocr/v1/accurate_basic")
                    .add("access_token", accessToken)
                    .add("image", imageBase64)
                    //绑定生命周期，在主线程回调
                    .asString()
                    .to(RxLife.toMain(owner))
                    .subscribe(new ResourceObserver<String>() {
                        @Override
                        public void onNext(String text) {
                            if (callback != null) {
                                callback.onSuccess(text);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // The callback gets only a fixed message; the cause is visible only in
                            // the printed stack trace.
                            throwable.printStackTrace();
                            if (callback != null) {
                                callback.onFail("请求错误");
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail("异常错误");
            }
        }
    }

    /**
     * 通用物体识别
     *
     * @param owner    生命周期宿主，销毁时自动取消请求
     * @param imageBase64 图片
     * @param callback 回调
     */
    public static void advancedGeneral(LifecycleOwner owner, String imageBase64, Callback callback) {
        // Follows the same two-step flow as accurateBasic, but forwards the service's JSON
        // response unparsed.
        getAccessToken(owner, classifyClientId, classifyClientSecret, new Callback() {
            @Override
            public void onSuccess(String result) {
                requestAdvancedGeneral(owner, new Callback() {
                    @Override
                    public void onSuccess(String result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        if (callback != null) {
                            callback.onFail(msg);
                        }
                    }
                }, result, imageBase64);
            }

            @Override
            public void onFail(String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }
            }
        });
    }

    private static void requestAdvancedGeneral(LifecycleOwner owner, Callback callback, String accessToken, String imageBase64) {
        try {
            // In addition to the token and image, this request sends baike_num as the integer 10.
            RxHttp.postForm(Url.ocrUrl + "rest/2.0/image-classify/v2/advanced_general")
                    .add("access_token", accessToken)
                    .add("image", imageBase64)
                    .add("baike_num", 10)
                    //绑定生命周期，在主线程回调
                    .asString()
                    .to(RxLife.toMain(owner))
                    .subscribe(new ResourceObserver<String>() {
                        @Override
                        public void onNext(String text) {
                            if (callback != null) {
                                callback.onSuccess(text);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            throwable.printStackTrace();
                            if (callback != null) {
                                callback.onFail("请求错误");
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail("异常错误");
            }
        }
    }


    /**
     * The token request is a GET with grant_type client_credentials. Unlike the request methods,
     * the subscribe call is not wrapped in a try, so a synchronous throw propagates to the caller.
     */
    private static void getAccessToken(LifecycleOwner owner, String clientId, String clientSecret, Callback callback) {
        RxHttp.get(Url.ocrUrl + "oauth/2.0/token")
                .add("grant_type", "client_credentials")
                .add("client_id", clientId)
                .add("client_secret", clientSecret)
                .asString()
                .to(RxLife.toMain(owner))
                .subscribe(new ResourceObserver<String>() {
                    @Override
                    public void onNext(String text) {
                        try {
                            JSONObject jsonObject = new JSONObject(text);
                            // getString throws when the response has no access_token field, for
                            // example an error JSON, and that case turns into onFail("accessToken
                            // is null").
                            String accessToken = jsonObject.getString("access_token");
                            //获取access_token 成功
                            if (callback != null) {
                                callback.onSuccess(accessToken);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFail("accessToken is null");
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        // The same lifecycle rule applies here: a response after the owner is
                        // destroyed reaches neither callback.
                        if (callback != null) {
                            callback.onFail("accessToken request error");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
