/*
 * Error codes that a failed Payload's message is matched against; Payload.getError uses
 * Enum.valueOf, so a message must equal a constant name exactly, case included, or no error is
 * reported.
 */
package cn.cyvoza.stockalert.webservice;

public enum PayloadError {
    paramsError,
    paramsMissing,
    paramsLengthError,
    notFound,
    unauthorized,
    smsError,//验证码校验错误
    dzhError,
    dzhEmptyKlineError,
    effectError,
    hylandaError,
    illegalActionType,
    illegalECode,
    shouldNotBeHere,
    systemError,
    undefinedUnionid,
    illegalLevel,
    illegalInvitation,
    priceInvalid
}
