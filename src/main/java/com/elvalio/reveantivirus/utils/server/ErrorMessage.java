/*
 * Maps a numeric server error code from Errors to a localized message, read from the app's string
 * resources through the given Context. Several codes share one message. The run of general
 * protocol errors from UNKNOWN down to KEY_EXPIRED falls through to a single unable-to-process
 * text, and NOT_VERIFIED_WITH_DIFF_ACCOUNT, FAILED_TO_GENERATE_NEW_OTP and
 * SOCKET_CONNECTION_FAILED all share the some-problem text. Any code with no case, including OK
 * and many others defined in Errors, gets the default unable-to-process text, so every integer
 * yields a message.
 */
package com.elvalio.reveantivirus.utils.server;

import android.content.Context;

import com.elvalio.reveantivirus.R;

public class ErrorMessage
{
    /**
     * The text follows the Context's current locale, and the Context must be able to resolve the
     * app's resources.
     */
    public static String getErrorMessage(Context context,int errorCode)
    {
        String message;
        // Each case label must be a distinct constant, so two Errors fields with the same value
        // could not both be listed here.
        switch (errorCode)
        {
            // Example: errorCode 3 is RETRY, so the retry string is returned and the switch ends
            // at the break.
            case Errors.RETRY :
                message=context.getString(R.string.Retry);
                break;
            // These labels have no statements of their own, so each falls through to KEY_EXPIRED
            // and returns the same text. Adding a statement or break between them would split the
            // group.
            case Errors.UNKNOWN :
            case Errors.INSUFFICIENT_DETAILS :
            case Errors.TEMPERED_PACKET :

            case Errors.INVALID_MESSAGE_TYPE :

            case Errors.RANDOM_NO_NOT_FOUND :

            case Errors.FUNTION_NOT_FOUND :
            case Errors.INCONSISTENT_DATABASE :


            case Errors.KEY_EXPIRED :
                message=context.getString(R.string.unable_to_process_try_again);
                break;
            case Errors.RETRY_LATER :
                message=context.getString(R.string.Retry_later);
                break;
            // INVALID_USER_ID is 4145 and OTP_UNDEFINED is 4167, far from the small codes, but the
            // int switch still matches each exactly.
            case Errors.INVALID_USER_ID :
                message=context.getString(R.string.Invalid_User_ID);
                break;
            case Errors.OTP_UNDEFINED:
                message=context.getString(R.string.unable_to_process_req);
                break;
            case Errors.INVALID_PRODUCT_KEY :
                message=context.getString(R.string.productkey_serialno_invalid);
                break;

            case Errors.INVALID_DEREGISTER_REQUEST :
                message=context.getString(R.string.deregister_request_invalid);
                break;
            case Errors.DUPLICATE_DEREGISTER_REQUEST :
                message=context.getString(R.string.already_requested_for_relocation);
                break;
            case Errors.MAXIMUM_DEREGISTER_REQUEST_REACHED :
                message=context.getString(R.string.mx_deregister_request);
                break;
            case Errors.USER_TYPE_NOT_SUPPORTED :
                message=context.getString(R.string.user_type_not_supported);
                break;
            case Errors.INCORRECT_LOGIN_DETAILS :
                message=context.getString(R.string.Incorrect_Login_details);
                break;
            case Errors.SESSION_EXPIRED :
                message=context.getString(R.string.session_expired);
                break;
            case Errors.INVALID_SUBSCRIPTION_TYPE :
                message=context.getString(R.string.subscription_type_invalid);
                break;
            case Errors.ALREADY_ADDED_TO_ACCOUNT :
                message=context.getString(R.string.product_already_connected_to_ur_accnt);
                break;
            case Errors.ALREADY_CONNECTED_TO_OTHER :
                message=context.getString(R.string.cant_add_product);
                break;
            case Errors.NOT_REGISTRED_YET :
                message=context.getString(R.string.product_not_activated);
                break;
            case Errors.LOGIN_ID_ALREADY_EXIST:
                message=context.getString(R.string.login_id_already_exist);
                break;
            case Errors.ALREADY_VERIFIED_WITH_DIFF_ACCOUNT:
                message=context.getString(R.string.number_not_available);
                break;
            case Errors.ALREADY_VERIFIED:
                message=context.getString(R.string.number_already_verified);
                break;
            // NOT_VERIFIED_WITH_DIFF_ACCOUNT shares the generic some-problem text with codes 102
            // and 8192, so the user cannot tell these three apart.
            case Errors.NOT_VERIFIED_WITH_DIFF_ACCOUNT:
                message=context.getString(R.string.some_prblm_occur);
                break;
            case Errors.MAX_RESEND_COUNT_REACHED:
                message=context.getString(R.string.entered_three_time_invalid_code);
                break;
            case Errors.FAILED_TO_GENERATE_NEW_OTP:
                message=context.getString(R.string.some_prblm_occur);
                break;
            case Errors.INVALID_SMS_ID:
                message=context.getString(R.string.unable_to_validate);
                break;
            case Errors.TIMEOUT:
                message=context.getString(R.string.unable_to_validate_request_timeout);
                break;
            case Errors.MAX_RETRY_REACHED:
                message=context.getString(R.string.entered_three_time_invalid_code_try_another_no);
                break;
            case Errors.INCORRECT_OTP:
                message=context.getString(R.string.entered_invalid_verif_code);
                break;
            case Errors.CALL_FAILED:
                message=context.getString(R.string.verif_failed_try_again);
                break;
            case Errors.OTP_MULTIPLE_NUMBERS_TRIES:
                message=context.getString(R.string.tried_multiple_no);
                break;
            case Errors.SOCKET_CONNECTION_FAILED:
                message =context.getString(R.string.some_prblm_occur);
                break;
            // Reached by codes with no case above, for example INVALID_PACKET (2), USER_NOT_EXIST
            // (18) or VALIDITY_EXPIRED (19).
            default :
                message=context.getString(R.string.unable_to_process_try_again);
                break;

        }

        return message;
    }

}
