/*
 * Exposes the multi-factor login steps to JavaScript under the name "RNAuthFactor". Every step
 * rejects with AuthNotAvailableException("MFA_NOT_READY") until setMFAManager supplies a handler.
 * Challenge models are converted into maps with mfaState plus fields that depend on the subtype.
 * The network and otp steps, which yield a TokenSet, record RESULT_OK on a current
 * TenantAppActivity and resolve a boolean, and getConstants exports the factor-type and state
 * strings.
 */
package com.fennofen.mysingtel.container.auth.modules;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.fennofen.mysingtel.container.TenantAppActivity;
import com.fennofen.mysingtel.container.auth.exceptions.AuthNotAvailableException;
import com.fennofen.mysingtel.container.authsession.AuthFactorHandler;
import com.fennofen.mysingtel.container.authsession.AuthManager;
import com.fennofen.mysingtel.container.auth.model.identity.MFAAnswer;
import com.fennofen.mysingtel.container.auth.model.identity.MfaChallenge;
import com.fennofen.mysingtel.container.auth.model.identity.MFAQuestion;
import com.fennofen.mysingtel.container.auth.model.identity.OTPChallenge;
import com.fennofen.mysingtel.container.auth.model.identity.QuestionChallenge;
import com.fennofen.mysingtel.container.auth.model.identity.TokenSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ReactModule(name = RNAuthFactorModule.NAME)
public class RNAuthFactorModule
	extends ReactContextBaseJavaModule
{
	public final static String NAME = "RNAuthFactor";

	public RNAuthFactorModule(@NonNull ReactApplicationContext reactContext)
	{
		super(reactContext);
	}

	/**
	 * Read again on each call, so a handler set later takes effect on the next call.
	 */
	public AuthFactorHandler mMFAManager = null;

	/**
	 * Starts authentication with the given factor and resolves the resulting challenge in the
	 * shape described below.
	 */
	@ReactMethod
	public void challenge(String factorId, Promise promise)
	{
		if (mMFAManager == null)
		{
			promise.reject(new AuthNotAvailableException("MFA_NOT_READY"));
			return;
		}
		mMFAManager.beginAuthentication(factorId, new AuthManager.Callback2<MfaChallenge>()
		{
			@Override
			public void resolve(MfaChallenge data)
			{
				// mfaState is always present. challengeToken and retryAfter appear only for an
				// OTPChallenge, and "challenges" only for a QuestionChallenge, so JS must check
				// for keys rather than assume them. Any other subtype yields only mfaState.
				WritableMap map = Arguments.createMap();
				map.putString("mfaState", data.getMfaState());
				if(data instanceof OTPChallenge)
				{
					OTPChallenge otpChallenge = (OTPChallenge) data;
					map.putString("challengeToken", otpChallenge.getChallengeToken());
					map.putInt("retryAfter", otpChallenge.getRetryAfter());
				}
				if(data instanceof QuestionChallenge)
				{
					QuestionChallenge questionChallenge = (QuestionChallenge) data;
					WritableArray questionArray = Arguments.createArray();
					// Each question becomes a map of seven strings, pushed in the order the
					// challenge lists them.
					for(MFAQuestion question : questionChallenge.getChallenges())
					{
						WritableMap questionMap = Arguments.createMap();
						questionMap.putString("id", question.getId());
						questionMap.putString("name", question.getName());
						questionMap.putString("fieldText", question.getFieldText());
						questionMap.putString("exampleText", question.getExampleText());
						questionMap.putString("helpText", question.getHelpText());
						questionMap.putString("validatorRegex", question.getValidatorRegex());
						questionMap.putString("sequence", question.getSequence());
						questionArray.pushMap(questionMap);
					}
					map.putArray("challenges", questionArray);
				}
				promise.resolve(map);
			}

			@Override
			public void reject(Throwable throwable)
			{
				AuthErrorHandler.reject(throwable, promise);
			}
		});
	}

	@Nullable
	@Override
	public Map<String, Object> getConstants()
	{
		// Every key matches its value with a prefix except MFA_ONBOARD_PENDING, whose value is
		// "ONBOARDING_PENDING", so JS should compare against the constant rather than the key
		// name.
		Map<String, Object> constants = new HashMap<>();
		constants.put("AUTH_FACTOR_TYPE_NETWORK", "NETWORK");
		constants.put("AUTH_FACTOR_TYPE_SMS", "SMS");
		constants.put("AUTH_FACTOR_TYPE_EMAIL", "EMAIL");
		constants.put("AUTH_FACTOR_TYPE_ONBOARD", "ONBOARD");
		constants.put("MFA_UNAUTHENTICATED", "UNAUTHENTICATED");
		constants.put("MFA_NETWORK_PENDING", "NETWORK_PENDING");
		constants.put("MFA_QUESTIONS_PENDING", "QUESTIONS_PENDING");
		constants.put("MFA_EMAIL_OTP_PENDING", "EMAIL_OTP_PENDING");
		constants.put("MFA_ONBOARD_PENDING", "ONBOARDING_PENDING");
		constants.put("MFA_SMS_OTP_PENDING", "SMS_OTP_PENDING");
		constants.put("MFA_AUTHENTICATED", "AUTHENTICATED");
		return constants;
	}

	/**
	 * Resolves true only when a TokenSet arrives; a null token set resolves false instead of
	 * rejecting. On success, a current TenantAppActivity has RESULT_OK recorded.
	 */
	@ReactMethod
	public void network(String factorId, Promise promise)
	{
		if (mMFAManager == null)
		{
			promise.reject(new AuthNotAvailableException("MFA_NOT_READY"));
			return;
		}
		mMFAManager.loginWithFactor(factorId, new AuthManager.Callback2<TokenSet>()
		{
			@Override
			public void resolve(TokenSet data)
			{
				if(data != null && getCurrentActivity() instanceof TenantAppActivity)
				{
					((TenantAppActivity)getCurrentActivity()).setResultCode(Activity.RESULT_OK);
				}
				promise.resolve(data != null);
			}

			@Override
			public void reject(Throwable throwable)
			{
				AuthErrorHandler.reject(throwable, promise);
			}
		});
	}

	/**
	 * Registers the number msisdn with the factor, which leads to an OTP challenge.
	 */
	@ReactMethod
	public void onboard(String factorId, String msisdn, Promise promise)
	{
		if (mMFAManager == null)
		{
			promise.reject(new AuthNotAvailableException("MFA_NOT_READY"));
			return;
		}
		// Resolves the OTPChallenge fields in the same shape as resend.
		mMFAManager.onboard(factorId, msisdn, new AuthManager.Callback2<OTPChallenge>()
		{
			@Override
			public void resolve(OTPChallenge data)
			{
				WritableMap map = Arguments.createMap();
				map.putString("mfaState", data.getMfaState());
				map.putString("challengeToken", data.getChallengeToken());
				map.putInt("retryAfter", data.getRetryAfter());
				promise.resolve(map);
			}

			@Override
			public void reject(Throwable throwable)
			{
				AuthErrorHandler.reject(throwable, promise);
			}
		});
	}

	/**
	 * challengeToken comes from an earlier challenge, onboard or resend result. The result follows
	 * the same true/false and RESULT_OK rule as network.
	 */
	@ReactMethod
	public void otp(String factorId, String challengeToken, String code, Promise promise)
	{
		if (mMFAManager == null)
		{
			promise.reject(new AuthNotAvailableException("MFA_NOT_READY"));
			return;
		}
		mMFAManager.submitCredentials(factorId, challengeToken, code, new AuthManager.Callback2<TokenSet>()
		{
			@Override
			public void resolve(TokenSet data)
			{
				if(data != null && getCurrentActivity() instanceof TenantAppActivity)
				{
					((TenantAppActivity)getCurrentActivity()).setResultCode(Activity.RESULT_OK);
				}
				promise.resolve(data != null);
			}

			@Override
			public void reject(Throwable throwable)
			{
				AuthErrorHandler.reject(throwable, promise);
			}
		});
	}

	/**
	 * Asks for a new OTP challenge. The returned challengeToken is the one a later otp call must
	 * send.
	 */
	@ReactMethod
	public void resend(String factorId, Promise promise)
	{
		if (mMFAManager == null)
		{
			promise.reject(new AuthNotAvailableException("MFA_NOT_READY"));
			return;
		}
		mMFAManager.requestChallenge(factorId, new AuthManager.Callback2<OTPChallenge>()
		{
			@Override
			public void resolve(OTPChallenge data)
			{
				WritableMap map = Arguments.createMap();
				map.putString("mfaState", data.getMfaState());
				map.putString("challengeToken", data.getChallengeToken());
				map.putInt("retryAfter", data.getRetryAfter());
				promise.resolve(map);
			}

			@Override
			public void reject(Throwable throwable)
			{
				AuthErrorHandler.reject(throwable, promise);
			}
		});
	}

	@ReactMethod
	public void securityQuestions(String factorId, ReadableArray answers, final Promise promise)
	{
		if (mMFAManager == null)
		{
			promise.reject(new AuthNotAvailableException("MFA_NOT_READY"));
			return;
		}
		List<MFAAnswer> questionAnswers = new ArrayList<>();
		// Entries missing "id" or "value" are skipped silently, so [{id:"q1",value:"a"},{id:"q2"}]
		// sends only the q1 answer.
		for(int i=0; i<answers.size();i++)
		{
			ReadableMap map = answers.getMap(i);
			if(map.hasKey("id") && map.hasKey("value"))
			{
				MFAAnswer answer = new MFAAnswer(map.getString("id"), map.getString("value"));
				questionAnswers.add(answer);
			}
		}

		mMFAManager.answerQuestions(factorId, questionAnswers, new AuthManager.Callback2<MfaChallenge>()
		{
			@Override
			public void resolve(MfaChallenge data)
			{
				// The next step may be an OTP, whose fields are included, but a question challenge
				// gets no "challenges" key here, unlike in challenge.
				WritableMap map = Arguments.createMap();
				map.putString("mfaState", data.getMfaState());
				if(data instanceof OTPChallenge)
				{
					OTPChallenge otpChallenge = (OTPChallenge) data;
					map.putString("challengeToken", otpChallenge.getChallengeToken());
					map.putInt("retryAfter", otpChallenge.getRetryAfter());
				}
				promise.resolve(map);
			}

			@Override
			public void reject(Throwable throwable)
			{
				AuthErrorHandler.reject(throwable, promise);
			}
		});
	}

	@NonNull
	@Override
	public String getName()
	{
		return NAME;
	}

	/**
	 * Passing null puts every method back into the MFA_NOT_READY rejection.
	 */
	public void setMFAManager(AuthFactorHandler MFAManager)
	{
		mMFAManager = MFAManager;
	}
}
