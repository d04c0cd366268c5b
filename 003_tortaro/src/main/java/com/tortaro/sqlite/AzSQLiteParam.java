package com.tortaro.sqlite;

import lombok.Data;

/**
 * TODO
 */
@Data
public class AzSQLiteParam {
}
