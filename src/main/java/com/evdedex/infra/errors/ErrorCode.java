package com.evdedex.infra.errors;

/**
 * The codes that LPLog.e writes before an error's message.
 */
public enum ErrorCode {
    ERR_00000011,
    ERR_00000022,
    ERR_00000050,
    ERR_00000051,
    ERR_00000052,
    ERR_00000053
}
